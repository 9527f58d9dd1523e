package com.solbevia.alofa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solbevia.alofa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Male/female choice in a rounded box that turns to the error look like DateInputView. Picking
 * either side clears the error state; clearView leaves both unpicked.
 */
public class RadioButtonView extends LinearLayout {

    public boolean isErrorState = false;
    private RadioGroup radioGroup;
    private RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;

    public RadioButtonView(Context context) {
        super(context);
        init(context);
    }

    public RadioButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(HORIZONTAL);
        maleRadioButton = new RadioButton(context);
        maleRadioButton.setId(ViewCompat.generateViewId());
        maleRadioButton.setText(R.string.men);
        femaleRadioButton = new RadioButton(context);
        femaleRadioButton.setId(ViewCompat.generateViewId());
        femaleRadioButton.setText(R.string.women);
        radioGroup.addView(maleRadioButton, new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        radioGroup.addView(femaleRadioButton, new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(radioGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // clearCheck reports View.NO_ID here, so only an actual pick clears the error look.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != View.NO_ID) {
                changeToInitialState();
            }
        });
        changeToInitialState();
    }

    public void setItem(boolean isMale) {
        radioGroup.check(isMale ? maleRadioButton.getId() : femaleRadioButton.getId());
    }

    public void clearView() {
        radioGroup.clearCheck();
    }

    /**
     * ["M"] or ["F"] for the picked side, empty when nothing is picked.
     */
    public List<String> getSelectedValues() {
        List<String> values = new ArrayList<>();
        if (maleRadioButton.isChecked()) {
            values.add("M");
        } else if (femaleRadioButton.isChecked()) {
            values.add("F");
        }
        return values;
    }

    public void changeToErrorState() {
        isErrorState = true;
        setBackgroundResource(R.drawable.settings_error_rounded_corner);
    }

    public void changeToInitialState() {
        isErrorState = false;
        setBackgroundResource(R.drawable.settings_rounded_corner);
    }
}
