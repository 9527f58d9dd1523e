/*
 * Asks for the location permission while showing a pulsing background and a rotating arrow. The
 * button hands a permission request built from the LOCATION_PERMISSION map to the hosting
 * activity, which must be a BaseActivity because of the cast. When every requested permission is
 * granted, location updates are started and then the optional listener is told. A partial or
 * denied grant does nothing, so the user can tap the button again.
 */
package com.solbevia.alofa.dashboard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.base.BaseFragment;
import com.solbevia.alofa.permission.PermissionMandatoryMessage;
import com.solbevia.alofa.permission.PermissionRequester;
import com.solbevia.alofa.permission.model.PermissionClassMapType;
import com.solbevia.alofa.utils.LocationUtils;
import com.solbevia.alofa.view.PulseLayout;

public class LocationFragment extends BaseFragment {

    private Button giveLocationPermissionButton;

    private ImageView locationArrow;

    private PulseLayout mPulsator;

    /**
     * Optional and may stay null; it must be set before the grant arrives to be notified.
     */
    private LocationPermissionListener locationPermissionListener;

    /**
     * Set to LOCATION_PERMISSION in onCreateView and read in the click handler for the permission
     * array and the mandatory flag, so it must not be cleared between them.
     */
    private PermissionClassMapType permissionMap;

    /**
     * Reuses the kept content like the other fragments; views are rebound, the click handler reset
     * and the animations restarted on every view creation.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (content == null) {
            content = (ViewGroup) inflater.inflate(R.layout.fragment_content_location_permission, container, false);
            logEvent();
        }

        mPulsator = content.findViewById(R.id.locationPulsator);
        giveLocationPermissionButton = content.findViewById(R.id.locationPermissionOkButton);
        locationArrow = content.findViewById(R.id.locationArrow);

        permissionMap = PermissionClassMapType.LOCATION_PERMISSION;

        setEvents();
        animate();
        return content;
    }

    /**
     * The linear interpolator keeps the arrow turning at a constant speed instead of easing in and
     * out.
     */
    private void animate() {
        mPulsator.start();

        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        rotate.setInterpolator(new LinearInterpolator());
        locationArrow.startAnimation(rotate);
    }


    /**
     * A mandatory request carries the generic title and location text for the message shown when
     * the user refuses.
     */
    private void setEvents(){
        giveLocationPermissionButton.setOnClickListener(view -> ((BaseActivity) getActivity())
                        .requestPermission(
                                PermissionRequester
                                        .builder()
                                        .permission(permissionMap.getPermissionArray())
                                        .isMandatory(permissionMap.isMandatory())
                                        .mandatoryMessage(PermissionMandatoryMessage
                                                .builder()
                                                .title(getString(R.string.permission_mandatory_generic_title))
                                                .message(getString(R.string.permission_mandatory_location_desc))
                                                .build()
                                        )
                                        .resultListener(
                                                multiplePermissionsReport -> {
                                                    // Only a full grant counts; with any permission
                                                    // refused neither updates nor the listener are
                                                    // started.
                                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                        // Updates are requested before the listener runs, so
                                                        // the listener can rely on them having started.
                                                        LocationUtils.requestLocationUpdates();
                                                        if(locationPermissionListener != null ){
                                                            locationPermissionListener.onLocationGranted();
                                                        }
                                                    }

                                                }
                                        ).build()
                        )
        );
    }

    public void setLocationPermissionListener(LocationFragment.LocationPermissionListener locationPermissionListener) {
        this.locationPermissionListener = locationPermissionListener;
    }

    /**
     * Lets the host react once location access is granted, such as by moving on from this page.
     */
    public interface LocationPermissionListener {
        void onLocationGranted();
    }
}
