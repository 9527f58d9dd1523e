/* Stand-in for the PlaceHolderView card library (not served): unit conversion used for the swipe thresholds. */
package com.mindorks.placeholderview;

import android.content.res.Resources;

public class Utils {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
