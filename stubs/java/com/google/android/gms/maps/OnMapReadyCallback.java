/* Stand-in for the Google Maps SDK (a renderer that cannot run here): told when a MapView's map is ready. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
