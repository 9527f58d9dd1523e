/* Stand-in for the PlaceHolderView card library (not served): the swipe stack whose cards are bound by the
 * generated "<card class>$DirectionalViewBinder", which also gets drag coordinates and swipe directions. */
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeDirectionalView extends SwipePlaceHolderView {

    public SwipeDirectionalView(Context context) {
        super(context);
    }

    public SwipeDirectionalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    String binderSuffix() {
        return "$DirectionalViewBinder";
    }

    /** Per-card options of a directional stack (the app sets none). */
    public static class SwipeDirectionalOption extends SwipeOption {
    }
}
