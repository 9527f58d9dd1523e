/*
 * A compound widget for picking an age range: it inflates a layout holding a range slider and a
 * text label, loads the saved lower and upper bound from AppPreference, and shows them. Each
 * slider move goes through setAgeData, which writes both bounds back to the preferences and
 * refreshes the label, and then the optional listener is told. setAgeData can also be called
 * directly, with null meaning "keep the current bound".
 */
package com.solbevia.alofa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.constants.SettingConstants;

public class AgeChoiceView extends LinearLayout {

    RangeSeekBar rangeSeekBar;
    TextView ageRangeTextView;
    /**
     * Last bounds reported by the slider, first seeded from preferences; setAgeData falls back to
     * them when given null.
     */
    private int minAgeValue;
    private int maxAgeValue;

    private OnAgeChoiceChangeListener onAgeChoiceChangeListener;

    public void setOnAgeChoiceChangeListener(OnAgeChoiceChangeListener onAgeChoiceChangeListener) {
        this.onAgeChoiceChangeListener = onAgeChoiceChangeListener;
    }


    public AgeChoiceView(Context context) {
        super(context);
        init(context, null);
    }

    public AgeChoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_content_age_choice, this, true);

        rangeSeekBar    = findViewById(R.id.rangeSeekBar);
        ageRangeTextView = findViewById(R.id.ageRangeTextView);
        // Bounds of the slider are 18 to 100; the preference defaults below use the same constants.
        rangeSeekBar.setRangeValues(SettingConstants.MIN_AGE, SettingConstants.MAX_AGE);
        // The casts assume the slider was given Integer bounds by setRangeValues above. Both
        // bounds are saved before the listener is notified, so a listener that reads
        // AgeChoiceView's two preference keys sees the new values.
        rangeSeekBar.setOnRangeSeekBarChangeListener((seekBar, minValue, maxValue) -> {
            this.minAgeValue =  (Integer)minValue;
            this.maxAgeValue = (Integer)maxValue;
            setAgeData(minAgeValue, maxAgeValue);
            if(this.onAgeChoiceChangeListener != null) {
                onAgeChoiceChangeListener.onAgeChoice(minAgeValue, maxAgeValue);
            }
        });

        // The initial selection is applied straight to the slider and label rather than through
        // setAgeData, so this path writes nothing to preferences and does not call the listener
        // itself.
        readSharedPreferenceSettings(context);

        rangeSeekBar.setSelectedMinValue(minAgeValue);
        rangeSeekBar.setSelectedMaxValue(maxAgeValue);
        ageRangeTextView.setText( minAgeValue + " - " + maxAgeValue);

    }

    private void readSharedPreferenceSettings(Context context){
        minAgeValue = AppPreference.getInstance(context).getInt(PreferenceType.AGE_CHOICE_MIN, SettingConstants.MIN_AGE);
        maxAgeValue = AppPreference.getInstance(context).getInt(PreferenceType.AGE_CHOICE_MAX, SettingConstants.MAX_AGE);
    }

    public void setAgeData(Integer minValue, Integer maxValue){

        /**
         * If there is no value inside min Value or max Value, this method will use the current value instead.
         * */

        if (minValue == null) minValue = minAgeValue;
        if (maxValue == null) maxValue = maxAgeValue;
        rangeSeekBar.setSelectedMinValue(minValue);
        rangeSeekBar.setSelectedMaxValue(maxValue);
        // The stored values are read back from the slider after selecting them, while the label
        // below prints the arguments as passed.
        AppPreference.getInstance(getContext())
                .save(PreferenceType.AGE_CHOICE_MIN, rangeSeekBar.getSelectedMinValue().intValue());
        AppPreference.getInstance(getContext())
                .save(PreferenceType.AGE_CHOICE_MAX, rangeSeekBar.getSelectedMaxValue().intValue());

        ageRangeTextView.setText(minValue + " - " + maxValue);
    }

    /**
     * Receives both bounds after every slider change, once they are saved and shown.
     */
    public interface OnAgeChoiceChangeListener {
        void onAgeChoice(int minAge, int maxAge);
    }

}
