/*
 * Turns a batched location broadcast into one upload to the backend. onReceive checks the intent,
 * its action and the extracted LocationResult in turn. It then copies the first location's
 * latitude and longitude into the API Location model and passes it to Api.sendLocation inside a
 * LocationRequest with a result listener.
 */
package com.solbevia.alofa.service.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.model.request.LocationRequest;
import com.solbevia.alofa.application.AlofaApplication;

import java.util.List;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {
    /**
     * Intents must carry exactly this action string to be processed; any other action is ignored.
     */
    public static final String ACTION_PROCESS_UPDATES =
            "com.solbevia.alofa.service.location.LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                // Returns null when the intent holds no location result, and the next check
                // handles that case.
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    if (!result.getLocations().isEmpty()) {
                        List<Location> locations = result.getLocations();
                        if (!locations.isEmpty()){
                            // Only the first entry of the batch is sent, so a batch of five
                            // locations still yields one request.
                            Location firstLocation = locations.get(0);
                            com.solbevia.alofa.api.model.Location location = com.solbevia.alofa.api.model.Location.builder()
                                    .latitude(firstLocation.getLatitude())
                                    .longitude(firstLocation.getLongitude())
                                    .build();

                            // The API client is obtained from the application instance rather than
                            // from the receiver's context argument.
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
}
