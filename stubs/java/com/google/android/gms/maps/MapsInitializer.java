/* Stand-in for the Google Maps SDK (a renderer that cannot run here): there is nothing to load,
 * so initialising does nothing. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
