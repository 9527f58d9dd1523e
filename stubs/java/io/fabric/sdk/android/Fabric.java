/* Stand-in for Fabric (the crash-reporting service's starter, which cannot run here): starting
 * the kits only logs their names through android.util.Log; the Crashlytics and Answers stand-ins
 * need no start. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "Started " + kit.getClass().getSimpleName());
        }
    }
}
