package com.solbevia.alofa.utils;

import android.content.Context;

import com.solbevia.alofa.api.enums.LookingForChildEnum;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.data.SwitchChoiceAdapterData;
import com.solbevia.alofa.view.SwitchChoiceView;

import java.util.ArrayList;
import java.util.List;

public class SwitchChoiceCollectionUtils {

    private SwitchChoiceCollectionUtils() {
    }

    /**
     * One switch per selectable looking-for choice, in enum order; a switch is on when the
     * profile's looking-for codes hold its code.
     */
    public static List<SwitchChoiceAdapterData> prepareItemList(Profile profile, Context context,
                                                                SwitchChoiceView.OnSelectionChanged listener) {
        List<String> codes = profile.getLookingForHolder() == null ? null : profile.getLookingForHolder().getChildCodes();
        List<SwitchChoiceAdapterData> items = new ArrayList<>();
        for (LookingForChildEnum child : LookingForChildEnum.values()) {
            if (!child.isSelectable()) {
                continue;
            }
            SwitchChoiceAdapterData item = new SwitchChoiceAdapterData();
            item.value = child.getValue();
            item.choiceText = context.getString(child.getStringId());
            item.isSelected = codes != null && codes.contains(child.getValue());
            item.onSelectionChanged = listener;
            items.add(item);
        }
        return items;
    }
}
