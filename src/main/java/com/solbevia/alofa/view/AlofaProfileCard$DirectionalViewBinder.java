/*
 * Connects AlofaProfileCard to a directional swipe stack. It inflates the card layout, copies the
 * card's views into its package-private fields, and wires taps on the left half, the right half
 * and the info icon. It then forwards touch movement, swipe cancel and directional swipe-in and
 * swipe-out to the card, which fades itself and casts votes. unbind clears every field it filled
 * and detaches the card.
 */
package com.solbevia.alofa.view;

import com.solbevia.alofa.R;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.annotations.Keep;

@Keep public class AlofaProfileCard$DirectionalViewBinder extends SwipeDirectionalViewBinder<AlofaProfileCard, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {

    
    public AlofaProfileCard$DirectionalViewBinder(AlofaProfileCard resolver) {

        super(resolver, R.layout.alofa_profile_card_view, false);
    }

    
    /**
     * onResolved dereferences profileImageView, nameAgeTxt and mSwipeView, so those must already
     * be bound when this runs.
     */
    @Override protected void resolveView(AlofaProfileCard resolver) {
        resolver.onResolved();
    }

    
    /**
     * Cleanup happens only when the library reports the binder as nullable. After
     * setResolver(null), getResolver() returns null, and the forwarding methods further down call
     * it without a check.
     */
    @Override protected void unbind() {
        AlofaProfileCard resolver = getResolver();
        if(resolver != null && isNullable()){
            resolver.profileImageView
             = null;
            resolver.imageDotContainer
             = null;
            resolver.nameAgeTxt
             = null;
            resolver.informationImage
             = null;
            resolver.mSwipeView
             = null;
            setResolver(null);
            setAnimationResolver(null);
        }
    }

    
    /**
     * This and the other empty overrides below are hooks the card does not handle.
     */
    @Override protected void bindSwipeOut(AlofaProfileCard resolver) {

    }

    
    @Override protected void bindViews(AlofaProfileCard resolver, SwipePlaceHolderView.FrameView view) {
        resolver.profileImageView
         = view.findViewById(R.id.profileImageView);
        resolver.imageDotContainer
         = view.findViewById(R.id.imageDotContainer);
        resolver.nameAgeTxt
         = view.findViewById(R.id.nameAgeTxt);
        resolver.informationImage
         = view.findViewById(R.id.informationImage);
    }

    
    @Override protected void bindClick(AlofaProfileCard resolver, SwipePlaceHolderView.FrameView view) {
        // The listeners capture the resolver argument, not getResolver(), so each keeps pointing
        // at the card it was bound for.
        view.findViewById(R.id.leftSideOfCard).setOnClickListener(item -> resolver.onLeftCardClicked());
        view.findViewById(R.id.rightSideOfCard).setOnClickListener(item -> resolver.onRightCardClicked());
        view.findViewById(R.id.informationImage).setOnClickListener(item -> resolver.onInformationClick());
    }

    
    @Override protected void bindLongClick(AlofaProfileCard resolver, SwipePlaceHolderView.FrameView view) {

    }

    
    @Override protected void bindSwipeHead(AlofaProfileCard resolver) {

    }

    
    @Override protected void bindViewPosition(AlofaProfileCard resolver, int position) {

    }

    
    @Override protected void bindSwipeInState() {

    }

    
    @Override protected void bindSwipeIn(AlofaProfileCard resolver) {

    }

    
    @Override protected void bindSwipeOutState() {

    }

    
    @Override protected void recycleView() {
    }

    
    /**
     * The card uses this frame as mSwipeView, fading it during drags and restoring full opacity on
     * cancel or resolve.
     */
    @Override protected void bindSwipeView(SwipePlaceHolderView.FrameView view) {
        getResolver().mSwipeView
         = view;
    }

    
    @Override protected void bindSwipeCancelState() {
        getResolver().onSwipeCancelState();
    }

    
    @Override protected void bindSwipingDirection(SwipeDirection direction) {
        getResolver().onSwipingDirection(direction);
    }

    
    /**
     * Swipe-in and swipe-out both reach the card's vote callback, each with its own direction.
     */
    @Override protected void bindSwipeInDirectional(SwipeDirection direction) {
        getResolver().onSwipeInDirectional(direction);
    }

    
    @Override protected void bindSwipeOutDirectional(SwipeDirection direction) {
        getResolver().onSwipeOutDirectional(direction);
    }

    
    /**
     * The raw start and current touch points let the card turn drag length into transparency.
     */
    @Override protected void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent) {
        getResolver().onSwipeTouch(xStart, yStart, xCurrent, yCurrent);
    }

}
