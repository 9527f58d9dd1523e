/* Stand-in for Google Play services location (a host program on the phone that cannot run here):
 * the locations delivered to a PendingIntent, read from the intent Android's LocationManager
 * sends (the fix under LocationManager.KEY_LOCATION_CHANGED). */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED) != null;
    }

    /** Null when the intent carries no location. */
    public static LocationResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        return new LocationResult(Collections.singletonList(location));
    }

    public List<Location> getLocations() {
        return locations;
    }

    /** The newest location, the last in the list. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
