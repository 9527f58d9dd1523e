/*
 * Permission groups the app asks for, each with the permissions it needs, the screen that asks for
 * them, the request code that screen is started with, and whether the app insists on them.
 */
package com.solbevia.alofa.permission.model;

import android.Manifest;

import com.solbevia.alofa.activity.permission.GalleryPermissionActivity;
import com.solbevia.alofa.activity.permission.LocationPermissionActivity;
import com.solbevia.alofa.enums.ActivityRequestCode;

import lombok.Getter;

@Getter
public enum PermissionClassMapType {

    // Not mandatory: a refusal ends the location screen at once.
    LOCATION_PERMISSION(
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
            LocationPermissionActivity.class,
            ActivityRequestCode.START_LOCATION_PERMISSION_ACTIVITY,
            false),

    GALLERY_PERMISSION(
            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            GalleryPermissionActivity.class,
            ActivityRequestCode.START_GALLERY_PERMISSION_ACTIVITY,
            true);

    private final String[] permissionArray;
    private final Class<?> aClass;
    private final ActivityRequestCode activityRequestCode;
    private final boolean mandatory;

    PermissionClassMapType(String[] permissionArray, Class<?> aClass, ActivityRequestCode activityRequestCode, boolean mandatory) {
        this.permissionArray = permissionArray;
        this.aClass = aClass;
        this.activityRequestCode = activityRequestCode;
        this.mandatory = mandatory;
    }

    /**
     * The entry whose screen was started with this request code, or null when none was.
     */
    public static PermissionClassMapType findByRequestCode(int requestCode) {
        for (PermissionClassMapType type : values()) {
            if (type.activityRequestCode.getValue() == requestCode) {
                return type;
            }
        }
        return null;
    }
}
