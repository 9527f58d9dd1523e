/* Stand-in for the PlaceHolderView card library (not served): binder of one card in a SwipeDirectionalView;
 * besides the plain swipe hooks it gets the drag coordinates and the SwipeDirection. */
package com.mindorks.placeholderview;

public abstract class SwipeDirectionalViewBinder<T, S extends SwipePlaceHolderView.FrameView, P extends SwipeDirectionalView.SwipeDirectionalOption, Q extends SwipeDecor> extends SwipeViewBinder<T, S, P, Q> {

    public SwipeDirectionalViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    /** Called on every drag move with the direction the card is dragged in. */
    protected abstract void bindSwipingDirection(SwipeDirection direction);

    protected abstract void bindSwipeInDirectional(SwipeDirection direction);

    protected abstract void bindSwipeOutDirectional(SwipeDirection direction);

    /** Called on every drag move with the start and current touch points, in the stack's coordinates. */
    protected abstract void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent);
}
