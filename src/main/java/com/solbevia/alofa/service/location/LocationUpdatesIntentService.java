/*
 * Handles location-update intents on IntentService's background worker and uploads the newest
 * position. onHandleIntent filters by action, extracts the LocationResult and takes its last
 * location. It then sends that location's latitude and longitude through Api.sendLocation in a
 * LocationRequest.
 */
package com.solbevia.alofa.service.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.model.request.LocationRequest;
import com.solbevia.alofa.application.AlofaApplication;

public class LocationUpdatesIntentService extends IntentService {
    /**
     * Also used as the worker thread's name, passed to the superclass constructor.
     */
    private static final String TAG = LocationUpdatesIntentService.class.getSimpleName();
    /**
     * Only intents whose action equals this string are processed; others fall through without any
     * request.
     */
    private static final String ACTION_PROCESS_UPDATES =
            "com.google.android.gms.location.sample.locationupdatespendingintent.action" +
                    ".PROCESS_UPDATES";

    public LocationUpdatesIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    // getLastLocation gives the most recent fix in the batch; it is null when the
                    // result holds none, so nothing is sent.
                    Location nowLocation = result.getLastLocation();
                    if (nowLocation != null) {

                        // Coordinates are copied into the API's own Location model because the
                        // request builder takes that type rather than android.location.Location.
                        com.solbevia.alofa.api.model.Location location = com.solbevia.alofa.api.model.Location.builder()
                                .latitude(nowLocation.getLatitude())
                                .longitude(nowLocation.getLongitude())
                                .build();

                        Api.getInstance(AlofaApplication.getInstance())
                                .sendLocation(LocationRequest.builder()
                                        .location(location)
                                        .resultListener(response -> {
                                            if (response != null) {
                                                response.isSuccess();
                                            }
                                        })
                                        .build());
                    }
                }
            }
        }
    }
}
