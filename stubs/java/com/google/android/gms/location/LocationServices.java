/* Stand-in for Google Play services location (a host program on the phone that cannot run here):
 * hands out a FusedLocationProviderClient backed by Android's LocationManager. */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
