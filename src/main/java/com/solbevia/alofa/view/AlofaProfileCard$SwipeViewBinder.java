/*
 * Binds the card into a swipe stack that reports no direction. Inflation, view lookup, click
 * wiring and unbind match the directional binder. Only swipe cancel is forwarded, so through this
 * binder the card never gets onSwipeTouch fading or onSwipeIn/OutDirectional votes.
 */
package com.solbevia.alofa.view;

import com.solbevia.alofa.R;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

@Keep public class AlofaProfileCard$SwipeViewBinder extends SwipeViewBinder<AlofaProfileCard, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor> {

    
    public AlofaProfileCard$SwipeViewBinder(AlofaProfileCard resolver) {

        super(resolver, R.layout.alofa_profile_card_view, false);
    }

    
    /**
     * Needs profileImageView, nameAgeTxt and mSwipeView bound first, since onResolved uses all
     * three.
     */
    @Override protected void resolveView(AlofaProfileCard resolver) {
        resolver.onResolved();
    }

    
    /**
     * Clears the card's view references only when the library marks the binder nullable, then
     * detaches the card.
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

    
    /**
     * Left and right halves page through the profile's photos, and the info icon opens the detail
     * screen.
     */
    @Override protected void bindClick(AlofaProfileCard resolver, SwipePlaceHolderView.FrameView view) {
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
     * Without this, the card's alpha calls in onResolved and onSwipeCancelState would have no view
     * to act on.
     */
    @Override protected void bindSwipeView(SwipePlaceHolderView.FrameView view) {
        getResolver().mSwipeView
         = view;
    }

    
    /**
     * Puts the card back to full opacity when a swipe is abandoned.
     */
    @Override protected void bindSwipeCancelState() {
        getResolver().onSwipeCancelState();
    }

}
