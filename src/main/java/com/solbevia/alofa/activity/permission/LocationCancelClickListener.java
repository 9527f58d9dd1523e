/*
 * Click listener that ends the given LocationPermissionActivity with RESULT_CANCELED, like that
 * screen's inline cancel handler.
 */
package com.solbevia.alofa.activity.permission;

import android.app.Activity;
import android.view.View;

class LocationCancelClickListener implements View.OnClickListener {
    final LocationPermissionActivity activity;

    LocationCancelClickListener(LocationPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
