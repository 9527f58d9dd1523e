/*
 * Shows the location permission screen, whose pulse and arrow rotation restart each time the
 * activity comes to the foreground. The grant button requests the location permission group. If
 * all permissions are granted, it starts location updates through LocationUtils and finishes with
 * RESULT_FIRST_USER. Otherwise it stops updates and finishes with RESULT_CANCELED. Unlike the
 * gallery screen, a refusal ends this screen at once, and the cancel button gives the same
 * RESULT_CANCELED.
 */
package com.solbevia.alofa.activity.permission;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.permission.PermissionMandatoryMessage;
import com.solbevia.alofa.permission.PermissionRequester;
import com.solbevia.alofa.permission.model.PermissionClassMapType;
import com.solbevia.alofa.utils.LocationUtils;
import com.solbevia.alofa.view.PulseLayout;

public class LocationPermissionActivity extends BaseActivity {

    private PulseLayout mPulsator;
    private Button giveLocationPermissionButton;
    private Button cancelLocationPermissionButton;

    private ImageView locationArrow;

    private PermissionClassMapType permissionMap;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from the background starts the pulse and rotation
        // again.
        animate();
    }

    private void animate() {
        mPulsator.start();

        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // Overrides whatever interpolator the rotate resource sets, so the arrow turns at a
        // constant speed.
        rotation.setInterpolator(new LinearInterpolator());

        locationArrow.startAnimation(rotation);
    }

    @Override
    protected void setActivityItems() {
        mPulsator = findViewById(R.id.locationPulsator);
        giveLocationPermissionButton = findViewById(R.id.locationPermissionOkButton);
        locationArrow = findViewById(R.id.locationArrow);
        // Fixed to LOCATION_PERMISSION; its array and mandatory flag feed the request built in
        // setEvents.
        permissionMap = PermissionClassMapType.LOCATION_PERMISSION;
        cancelLocationPermissionButton = findViewById(R.id.locationPermissionCancelButton);
        setEvents();
    }

    private void setEvents() {
        LocationPermissionActivity activity = this;
        giveLocationPermissionButton.setOnClickListener((View v) -> activity
                .requestPermission(
                        PermissionRequester.builder()
                                .permission(activity.permissionMap.getPermissionArray())
                                .isMandatory(activity.permissionMap.isMandatory())
                                .mandatoryMessage(
                                        PermissionMandatoryMessage.builder()
                                                .title(activity.getString(R.string.permission_mandatory_generic_title))
                                                .message(activity.getString(R.string.permission_mandatory_location_desc))
                                                .build()
                                )
                                .resultListener(
                                        (report) -> {
                                            if(report.areAllPermissionsGranted()) {
                                                // Updates start only once every permission in the
                                                // group is granted.
                                                LocationUtils.requestLocationUpdates();
                                                activity.setResult(Activity.RESULT_FIRST_USER);
                                                activity.finish();
                                            } else {
                                                // Any refusal stops updates and ends with
                                                // RESULT_CANCELED, which PermissionManagerActivity
                                                // turns into an overall failure.
                                                LocationUtils.stopRequestingLocationUpdates();
                                                activity.setResult(Activity.RESULT_CANCELED);
                                                activity.finish();
                                            }
                                        }
                                )
                                .build()
                )
        );

        // Behaves the same as LocationCancelClickListener, written inline.
        cancelLocationPermissionButton.setOnClickListener(v -> {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
        );
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_content_location_permission;
    }
}
