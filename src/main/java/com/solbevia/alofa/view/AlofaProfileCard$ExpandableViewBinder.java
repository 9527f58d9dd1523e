/*
 * Binds the profile card for an expandable list. View lookup, click wiring and onResolved match
 * the other card binders. In addition, a tap on the root view toggles the item between expanded
 * and collapsed. Expand, collapse, position and unbind hooks are empty, so this binder never
 * clears the card's view references.
 */
package com.solbevia.alofa.view;

import android.view.View;

import com.solbevia.alofa.R;
import com.mindorks.placeholderview.ExpandableViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

@Keep public class AlofaProfileCard$ExpandableViewBinder extends ExpandableViewBinder<AlofaProfileCard, View> {

    
    public AlofaProfileCard$ExpandableViewBinder(AlofaProfileCard resolver) {
        super(resolver, R.layout.alofa_profile_card_view, false, false, false);
    }

    
    @Override protected void bindViewPosition(AlofaProfileCard resolver, int position) {

    }

    
    /**
     * Runs the card's image, text and dot setup; onResolved also sets mSwipeView's alpha, and this
     * binder does not assign mSwipeView.
     */
    @Override protected void resolveView(AlofaProfileCard resolver) {
        resolver.onResolved();
    }

    
    @Override protected void bindViews(AlofaProfileCard resolver, View view) {
        resolver.profileImageView
         = view.findViewById(R.id.profileImageView);
        resolver.imageDotContainer
         = view.findViewById(R.id.imageDotContainer);
        resolver.nameAgeTxt
         = view.findViewById(R.id.nameAgeTxt);
        resolver.informationImage
         = view.findViewById(R.id.informationImage);
    }

    
    @Override protected void bindClick(AlofaProfileCard resolver, View view) {
        view.findViewById(R.id.leftSideOfCard).setOnClickListener(item -> resolver.onLeftCardClicked());
        view.findViewById(R.id.rightSideOfCard).setOnClickListener(item -> resolver.onRightCardClicked());
        view.findViewById(R.id.informationImage).setOnClickListener(item -> resolver.onInformationClick());
    }

    
    @Override protected void bindLongClick(AlofaProfileCard resolver, View view) {

    }

    
    @Override protected void recycleView() {
    }

    
    @Deprecated
    @Override protected void bindAnimation(int xStart, int yStart, View view) {

    }

    
    @Override protected void bindCollapse(AlofaProfileCard resolver) {

    }

    
    @Override protected void bindExpand(AlofaProfileCard resolver) {

    }

    
    @Override protected void bindChildPosition(int position) {

    }

    
    @Override protected void bindParentPosition(int position) {

    }

    
    /**
     * isExpanded() is read at tap time, so each tap flips the state. The return keeps a collapse
     * from being followed straight away by expand(). Taps on the left or right half or on the info
     * icon go to their own listeners from bindClick, not to this one.
     */
    @Override protected void bindToggle(AlofaProfileCard resolver, View view) {
        view.setOnClickListener(currView -> {
            if(isExpanded()){
                collapse();
                return;
            }
            expand();
        });
    }

    
    /**
     * Unlike the swipe binders, this leaves the card's fields and resolver in place.
     */
    @Deprecated
    @Override protected void unbind() {

    }

}
