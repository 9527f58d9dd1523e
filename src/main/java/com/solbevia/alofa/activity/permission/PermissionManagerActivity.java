/*
 * Walks an ordered list of permission groups and opens the screen for the first group that still
 * has an ungranted permission. The walk repeats whenever that screen returns a result other than
 * cancelled. The list defaults to location then gallery, and a non-empty PermissionData extra in
 * the intent replaces it. Each opened group is removed from the list before its screen starts, so
 * in the default list a later pass skips it. When no group needs a screen, the activity finishes
 * with the success code; a cancelled or unknown result finishes with the fail code.
 */
package com.solbevia.alofa.activity.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.solbevia.alofa.R;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.constants.PermissionConstants;
import com.solbevia.alofa.data.PermissionData;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.permission.model.PermissionClassMapType;
import com.solbevia.alofa.utils.LocationUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PermissionManagerActivity extends BaseActivity {

    private List<PermissionClassMapType> orderedPermissionClasses;

    public PermissionManagerActivity() {
        // Wrapped in a LinkedList because the list from Arrays.asList is fixed size, and the
        // remove in runPermissionCheck would throw on it.
        orderedPermissionClasses =
                new LinkedList<>(Arrays.asList(
                        PermissionClassMapType.LOCATION_PERMISSION,
                        PermissionClassMapType.GALLERY_PERMISSION));
    }

    @Override
    protected void setActivityItems() {
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_permission_manager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runPermissionCheck();
    }

    private void runPermissionCheck() {
        // The extra is read on every pass, and only a non-null, non-empty list replaces the
        // current one.
        PermissionData permissionData = getIntent().getParcelableExtra(PermissionConstants.PERMISSION_ARRAY_PARCELABLE_KEY);
        if (permissionData != null && !permissionData.getOrderedPermissionClasses().isEmpty()) {
            orderedPermissionClasses = permissionData.getOrderedPermissionClasses();
        }

        // Opens the screen for the first permission group that is not yet granted
        for (PermissionClassMapType permissionEnum : orderedPermissionClasses) {
            String[] permissions = permissionEnum.getPermissionArray();
            boolean startActivityForPermission = false;
            for (String permission : permissions) {
                // A single denied permission is enough to open the group's screen.
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(PermissionManagerActivity.this, permission)) {
                    startActivityForPermission = true;
                    break;
                }
            }
            if (startActivityForPermission) {
                // Removing during iteration works only because the method returns right after;
                // continuing the loop would throw ConcurrentModificationException.
                orderedPermissionClasses.remove(permissionEnum);
                startActivityForResult(new Intent(PermissionManagerActivity.this, permissionEnum.getAClass()), permissionEnum.getActivityRequestCode().getValue());
                return;
            } else {
                if (PermissionClassMapType.LOCATION_PERMISSION == permissionEnum) {
                    // An already granted location group starts location updates as the walk passes
                    // over it.
                    LocationUtils.requestLocationUpdates();
                }
            }
        }

        // Reached only when no group in the list needed a screen, which includes an empty list.
        finishWithResult(ActivityResultCode.PERMISSION_MANAGER_ACTIVITY_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps the request code back to its group; a code that no group owns counts as failure.
        PermissionClassMapType permissionEnum = PermissionClassMapType.findByRequestCode(requestCode);
        if (permissionEnum != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finishWithResult(ActivityResultCode.PERMISSION_MANAGER_ACTIVITY_FAIL);
            } else {
                // Any result other than cancelled, such as the RESULT_FIRST_USER the permission
                // screens send on grant, starts the walk again over the remaining groups.
                runPermissionCheck();
            }
        } else {
            finishWithResult(ActivityResultCode.PERMISSION_MANAGER_ACTIVITY_FAIL);
        }
    }
}
