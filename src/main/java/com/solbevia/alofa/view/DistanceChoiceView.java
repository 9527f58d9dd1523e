/*
 * Seek bar for picking a distance that is kept in kilometres but shown and dragged in the unit set
 * by the SHOW_DISTANCE_IN_KM preference, where the default false means miles. The preference is
 * re-read, and the bar's maximum reset, on each progress change and each updateDistance call.
 * Progress is offset by SettingConstants.MIN_DISTANCE, so progress 0 stands for that minimum. The
 * label updates while dragging, but the listener is called only when the user lets go.
 */
package com.solbevia.alofa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.enums.DistanceUnit;
import com.solbevia.alofa.utils.LocationUtils;
import com.solbevia.alofa.constants.SettingConstants;

public class DistanceChoiceView extends LinearLayout {

    /**
     * Always in kilometres; mile display converts it with LocationUtils.toMile when the label is
     * drawn.
     */
    private int selectedDistanceInKilometers = SettingConstants.MIN_DISTANCE;
    private SeekBar seekBar;
    private TextView preferredDistance;
    /**
     * Kept for reading AppPreference each time the unit is refreshed.
     */
    private Context context;
    private boolean isKmShown = false;
    private OnDistanceChange onDistanceChange;

    public DistanceChoiceView(Context context) {
        super(context);

        init(context, null);
    }

    public DistanceChoiceView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public void setOnDistanceChange(OnDistanceChange onDistanceChange) {
        this.onDistanceChange = onDistanceChange;
    }

    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        layoutInflater.inflate(R.layout.view_content_distance_choice, this, true);
        seekBar = findViewById(R.id.distanceBar);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags change the stored distance; the setProgress call in
                // updateDistance leaves the value it just stored untouched.
                if (b) {
                    // The +2 offset is added in the unit shown, then mile mode converts to km, as
                    // the value sent to the listener is.
                    selectedDistanceInKilometers = !isKmShown ? LocationUtils.toKm(i + SettingConstants.MIN_DISTANCE) : i + SettingConstants.MIN_DISTANCE;
                }
                refreshDistanceUnits();
                updateCurrentValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener gets progress+2 converted to km in mile mode, as the stored value.
                int finalDistance = seekBar.getProgress() + SettingConstants.MIN_DISTANCE;
                if(onDistanceChange !=null){
                    onDistanceChange.onDistanceUpdated(!isKmShown ? LocationUtils.toKm(finalDistance) : finalDistance);
                }
            }
        });
        preferredDistance = findViewById(R.id.preferredDistance);
        // Starts at the minimum distance in km, which in km mode puts the thumb at progress 0.
        updateDistance(selectedDistanceInKilometers, DistanceUnit.KM);
    }

    private void refreshDistanceUnits() {
        isKmShown = AppPreference.getInstance(context).getBool(PreferenceType.SHOW_DISTANCE_IN_KM, false);
        // With the offset, the top of the bar is 998 + MIN_DISTANCE km in km mode or 620 +
        // MIN_DISTANCE miles in mile mode.
        seekBar.setMax(isKmShown ? 998 : 620);
    }

    private void updateCurrentValue() {
        // The format string is filled with the number, then the unit name; for example 50 stored
        // km show as 50 with the kilometer string in km mode, or as toMile(50) with the mile
        // string otherwise.
        preferredDistance.setText(String.format(getResources().getString(R.string.preferred_distance_km), isKmShown ? String.valueOf(selectedDistanceInKilometers) : String.valueOf(LocationUtils.toMile(selectedDistanceInKilometers)), isKmShown ? getResources().getString(R.string.kilometer) : getResources().getString(R.string.mile)));
    }

    /**
     * Stores the distance in km whatever the input unit is, then places the thumb in the unit
     * shown, less the +2 offset. setProgress triggers onProgressChanged with fromUser=false.
     */
    public void updateDistance(int distance, DistanceUnit distanceUnit) {
        refreshDistanceUnits();
        // Any unit other than KM is treated as miles and converted.
        selectedDistanceInKilometers = DistanceUnit.KM != distanceUnit ? LocationUtils.toKm(distance) : distance;
        seekBar.setProgress((isKmShown ? selectedDistanceInKilometers : LocationUtils.toMile(selectedDistanceInKilometers)) - SettingConstants.MIN_DISTANCE);
        updateCurrentValue();
    }

    public interface OnDistanceChange {
        void onDistanceUpdated(int distanceToUpdate);
    }
}
