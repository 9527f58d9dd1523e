/*
 * Two switches, one for men and one for women, let the user pick which gender they are interested
 * in. The choice is kept in interestedGender, shown as a label in choiceTextView and passed to an
 * OnSexChangeListener. Each switch's listener updates the other switch, so exactly one stays on
 * after a user toggle. The listeners are only attached by changeInterestedGender, so taps on the
 * switches do nothing until it has been called once.
 */
package com.solbevia.alofa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.enums.InterestedGenderEnum;

public class SexChoiceView extends LinearLayout {

    Switch sexChoiceMenSwitch;
    Switch sexChoiceWomenSwitch;

    private TextView choiceTextView;

    /**
     * Built once in init. startReceivingChange reattaches them after stopReceivingChange has
     * detached them.
     */
    private CompoundButton.OnCheckedChangeListener menOnCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener womenOnCheckedChangeListener;

    private OnSexChangeListener onSexChangeListener;
    
    /**
     * Stays null until a switch listener or changeInterestedGender sets it.
     */
    private InterestedGenderEnum interestedGender;

    public void setOnSexChangeListener(OnSexChangeListener onSexChangeListener) {
        this.onSexChangeListener = onSexChangeListener;
    }

    public SexChoiceView(Context context) {
        super(context);
        init(context, null);
    }

    public SexChoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_content_sex_choice, this, true);

        sexChoiceMenSwitch = findViewById(R.id.sexChoiceMenSwitch);
        sexChoiceWomenSwitch = findViewById(R.id.sexChoiceWomenSwitch);

        choiceTextView = findViewById(R.id.choiceTextView);

        //compound switch
        menOnCheckedChangeListener =(choice, checked) -> {
            // The listener is called after chooseMen has updated interestedGender, so it receives
            // the new value.
            this.chooseMen(checked);
            if(this.onSexChangeListener != null) this.onSexChangeListener.onSexChange(interestedGender);
        };
        womenOnCheckedChangeListener = (choice, checked) -> {
            this.chooseWomen(checked);
            if(this.onSexChangeListener != null) this.onSexChangeListener.onSexChange(interestedGender);
        };

        // At construction interestedGender is still null, so only the last branch runs and both
        // switches start off.
        if(InterestedGenderEnum.BOTH.equals(this.interestedGender)) {
            sexChoiceWomenSwitch.setChecked(true);
            sexChoiceMenSwitch.setChecked(true);
        } else if(InterestedGenderEnum.MALE.equals(this.interestedGender)) {
            sexChoiceWomenSwitch.setChecked(false);
            sexChoiceMenSwitch.setChecked(true);
        } else if(InterestedGenderEnum.FEMALE.equals(this.interestedGender)) {
            sexChoiceWomenSwitch.setChecked(true);
            sexChoiceMenSwitch.setChecked(false);
        } else {
            sexChoiceWomenSwitch.setChecked(false);
            sexChoiceMenSwitch.setChecked(false);
        }
    }

    //event when checking men from gender choice
    private void chooseMen(boolean checked) {
        // Example: with women on, checking men sets MALE and turns women off. That fires the women
        // listener, whose chooseWomen(false) also gives MALE and leaves men on, so the final value
        // is MALE.
        if(checked) {
            this.interestedGender = InterestedGenderEnum.MALE;
            sexChoiceWomenSwitch.setChecked(false);
        } else {
            this.interestedGender = InterestedGenderEnum.FEMALE;
            // Unchecking men never leaves both switches off: women is turned on and the value
            // becomes FEMALE.
            if(!sexChoiceWomenSwitch.isChecked()) {
                sexChoiceWomenSwitch.setChecked(true);
            }
        }
        makeSelectedText();
    }

    //event when checking women from gender choice
    private void chooseWomen(boolean checked) {
        if(checked) {
            this.interestedGender = InterestedGenderEnum.FEMALE;
            sexChoiceMenSwitch.setChecked(false);
        } else {
            // Mirrors chooseMen: unchecking women forces men on and gives MALE.
            this.interestedGender = InterestedGenderEnum.MALE;
            if(!sexChoiceMenSwitch.isChecked()) {
                sexChoiceMenSwitch.setChecked(true);
            }
        }
        makeSelectedText();
    }

    /**
     * Maps interestedGender to a label. NONE and any other value clear the text.
     */
    private void makeSelectedText() {
        switch(this.interestedGender) {
            case MALE:
                choiceTextView.setText(R.string.men);
                break;
            case FEMALE:
                choiceTextView.setText(R.string.women);
                break;
            case BOTH:
                choiceTextView.setText(R.string.both_men_and_women);
                break;
            case NONE:
                choiceTextView.setText("");
                break;
            default:
                choiceTextView.setText("");
        }
    }

    /**
    change the interested gender manually
     */
    public void changeInterestedGender(InterestedGenderEnum interestedGenderEnum) {
        // Listeners are detached so these setChecked calls neither run chooseMen/chooseWomen nor
        // notify onSexChangeListener; interestedGender and the label are set here instead.
        this.stopReceivingChange();
        // Each case sets only the switches. interestedGender takes the argument as given, so BOTH
        // leaves both switches off while the label reads both men and women.
        switch(interestedGenderEnum) {
            case MALE:
                sexChoiceMenSwitch.setChecked(true);
                sexChoiceWomenSwitch.setChecked(false);
                break;
            case FEMALE:
                sexChoiceWomenSwitch.setChecked(true);
                sexChoiceMenSwitch.setChecked(false);
                break;
            case BOTH:
                //both is set also when no selection
            case NONE:
                sexChoiceWomenSwitch.setChecked(false);
                sexChoiceMenSwitch.setChecked(false);
        }
        this.interestedGender = interestedGenderEnum;
        makeSelectedText();
        // This is the only place the listeners get attached, including the first time.
        this.startReceivingChange();
    }

    private void stopReceivingChange() {
        sexChoiceMenSwitch.setOnCheckedChangeListener(null);
        sexChoiceWomenSwitch.setOnCheckedChangeListener(null);
    }

    private void startReceivingChange() {
        sexChoiceMenSwitch.setOnCheckedChangeListener(this.menOnCheckedChangeListener);
        sexChoiceWomenSwitch.setOnCheckedChangeListener(this.womenOnCheckedChangeListener);

    }

    /**
     * Called with the new value after each user toggle of either switch, once listeners are
     * attached.
     */
    public interface OnSexChangeListener {
        void onSexChange(InterestedGenderEnum interestedGendeEnum);
    }

}
