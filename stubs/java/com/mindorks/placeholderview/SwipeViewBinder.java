/* Stand-in for the PlaceHolderView card library (not served): binder of one card in a SwipePlaceHolderView;
 * the stack calls its swipe hooks as the card is dragged, cancelled or swiped. */
package com.mindorks.placeholderview;

public abstract class SwipeViewBinder<T, S extends SwipePlaceHolderView.FrameView, P extends SwipePlaceHolderView.SwipeOption, Q extends SwipeDecor> extends ViewBinder<T, S> {

    /** The card's inflated frame, null until the card first comes into the displayed stack. */
    S frame;

    public SwipeViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    /** Called when the card becomes the top of the stack. */
    protected abstract void bindSwipeHead(T resolver);

    /** Called when the card is swiped out on the "in" (right) side. */
    protected abstract void bindSwipeIn(T resolver);

    /** Called when the card is swiped out on the "out" (left) side. */
    protected abstract void bindSwipeOut(T resolver);

    /** Called while dragging, when the card moves over to the "in" side. */
    protected abstract void bindSwipeInState();

    /** Called while dragging, when the card moves over to the "out" side. */
    protected abstract void bindSwipeOutState();

    /** Called when a drag ends short of the thresholds and the card goes back. */
    protected abstract void bindSwipeCancelState();

    protected abstract void bindSwipeView(S view);
}
