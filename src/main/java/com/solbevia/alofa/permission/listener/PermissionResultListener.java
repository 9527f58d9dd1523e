/*
 * Callback that receives the Dexter report of checked permissions.
 */
package com.solbevia.alofa.permission.listener;

import com.karumi.dexter.MultiplePermissionsReport;

public interface PermissionResultListener {
    void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport);
}
