/*
 * A single titled switch that carries a string, selectionValue, and reports every user toggle to
 * an OnSelectionChanged callback as the new checked state plus that string. The title text and
 * colour come from XML attributes read in init. revertCheckedChoice flips the switch back without
 * firing the callback, using the revert flag that the check-change listener reads and clears.
 */
package com.solbevia.alofa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solbevia.alofa.R;

public class SwitchChoiceView extends LinearLayout {

    private TextView switchChoiceTitle;

    private Switch switchChoiceCompat;
    
    /**
     * Set by revertCheckedChoice to swallow exactly one check-change callback; any change clears it
     * again.
     */
    private boolean revert = false;

    /**
     * Passed unchanged to the callback. It is null unless setSelectionValue was called.
     */
    private String selectionValue = null;

    private OnSelectionChanged onSelectionChanged;

    public TextView getSwitchChoiceTitle() {
        return switchChoiceTitle;
    }

    public void setSwitchChoiceTitle(TextView switchChoiceTitle) {
        this.switchChoiceTitle = switchChoiceTitle;
    }

    public SwitchChoiceView(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchChoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public String getSelectionValue() {
        return selectionValue;
    }

    public void setSelectionValue(String selectionValue) {
        this.selectionValue = selectionValue;
    }

    public Switch getSwitchChoiceCompat() {
        return this.switchChoiceCompat;
    }

    public void setOnSelectionChanged(SwitchChoiceView.OnSelectionChanged onSelectionChanged) {
        this.onSelectionChanged = onSelectionChanged;
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater inflater = (LayoutInflater)
                   context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.view_content_switch_choice, this, true);
            switchChoiceTitle = findViewById(R.id.switchChoiceTitle);

            switchChoiceCompat = findViewById(R.id.switchChoiceCompat);
            switchChoiceCompat.setOnCheckedChangeListener((choice, checked) -> {
                // The callback is skipped while revert is set. The flag is then cleared on every
                // change, so only one callback is swallowed.
                if(this.onSelectionChanged != null && !revert) this.onSelectionChanged.onSelectionChanged(checked, this.selectionValue);
                revert = false;
            });


            // The title colour defaults to colorPrimary. The array is recycled in finally so it is
            // released even if reading fails.
            TypedArray attrsArray =
                    context.getTheme().obtainStyledAttributes(
                            attributeSet, R.styleable.SwitchChoiceView, 0, 0
                    );

        try {
            String mTitle = attrsArray.getString(R.styleable.SwitchChoiceView_switchChoiceTitle);
            switchChoiceTitle.setText(mTitle);

            int titleColor = attrsArray.getColor(R.styleable.SwitchChoiceView_switchChoiceTitleColor, ContextCompat.getColor(context, R.color.colorPrimary));
            switchChoiceTitle.setTextColor(titleColor);
        } finally {
            attrsArray.recycle();
        }

    }

    /**
     * Calling this with a value different from the current state fires the check-change listener
     * and so the callback.
     */
    public void checked(boolean check) {
        switchChoiceCompat.setChecked(check);
    }

    /**
     * Flips the switch to the opposite state, which always counts as a change. Example: checked
     * true becomes false, the listener sees revert true, skips the callback and resets the flag.
     */
    public void revertCheckedChoice() {
        this.revert = true;
        this.getSwitchChoiceCompat().setChecked(!this.getSwitchChoiceCompat().isChecked());
    }

    public interface OnSelectionChanged {
        void onSelectionChanged(boolean checked, String valueSelected);
    }

}
