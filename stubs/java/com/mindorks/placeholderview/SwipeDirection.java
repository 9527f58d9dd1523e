/* Stand-in for the PlaceHolderView card library (not served): the direction a card is dragged or swiped in.
 * The RIGHT family is the "swipe in" side, the LEFT family the "swipe out" side. */
package com.mindorks.placeholderview;

public enum SwipeDirection {
    LEFT, LEFT_TOP, LEFT_BOTTOM, RIGHT, RIGHT_TOP, RIGHT_BOTTOM
}
