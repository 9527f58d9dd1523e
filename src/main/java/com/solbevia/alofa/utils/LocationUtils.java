/*
 * Registers and removes periodic background location updates, sends a one-off last known location
 * to the server, and converts distances between miles and kilometres. Updates are delivered to
 * LocationUpdatesBroadcastReceiver through a PendingIntent that getPendingIntent() builds the same
 * way on every call, which lets stopRequestingLocationUpdates() cancel the registration made
 * earlier.
 */
package com.solbevia.alofa.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.model.Location;
import com.solbevia.alofa.api.model.request.LocationRequest;
import com.solbevia.alofa.application.AlofaApplication;
import com.solbevia.alofa.service.location.LocationUpdatesBroadcastReceiver;

import java.math.BigDecimal;

public class LocationUtils {

    /**
     * Without location permission the fused client throws SecurityException, which is only logged.
     */
    public static void requestLocationUpdates() {
        try {
            AlofaApplication.getInstance().getMFusedLocationClient().requestLocationUpdates(createLocationRequest(), getPendingIntent());
        } catch (SecurityException e) {
            Crashlytics.logException(e);
        }
    }


    public static void stopRequestingLocationUpdates() {
        try {
            AlofaApplication.getInstance().getMFusedLocationClient().removeLocationUpdates(getPendingIntent());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns silently unless fine or coarse permission is granted. A null last location is also
     * skipped, and only failed server responses are logged.
     */
    public static void sendLastKnownLocation(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;

        }
        AlofaApplication.getInstance().getMFusedLocationClient().getLastLocation().addOnSuccessListener(location -> {
            if (location == null) {
                return;
            }
            Api.getInstance(context).sendLocation(LocationRequest.builder()
                    .location(Location.builder()
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build())
                    .resultListener(response -> {
                        if (!response.isSuccess()) {
                            Crashlytics.log("LOCATION_SEND_ERROR_UNEXPECTED");
                        }
                    })
                    .build());
        });
    }

    /**
     * Asks for an update about every hour (3,600,000 ms), accepts updates as often as every 30
     * minutes, and lets the system batch them for up to two hours.
     */
    private static com.google.android.gms.location.LocationRequest createLocationRequest() {
        final com.google.android.gms.location.LocationRequest request = new com.google.android.gms.location.LocationRequest();
        request.setInterval(60 * 60 * 1000);
        request.setFastestInterval(30 * 60 * 1000);
        request.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setMaxWaitTime(2 * 60 * 60 * 1000);
        return request;
    }

    /**
     * The same intent, request code 0 and FLAG_UPDATE_CURRENT produce an equal PendingIntent on
     * every call, so removal matches the one that was registered.
     */
    private static PendingIntent getPendingIntent() {
        Intent intent = new Intent(AlofaApplication.getInstance(), LocationUpdatesBroadcastReceiver.class);
        intent.setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES);
        return PendingIntent.getBroadcast(AlofaApplication.getInstance(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Multiplies, then truncates toward zero; for example, 10 miles gives 16.0934 and returns 16.
     */
    public static int toKm(final int currentDistance) {
        return BigDecimal.valueOf(currentDistance * 1.60934).intValue();
    }

    /**
     * Truncates the same way; for example, 10 km gives 6.21371 and returns 6.
     */
    public static int toMile(final int currentDistance) {
        return BigDecimal.valueOf(currentDistance * 0.621371).intValue();
    }
}
