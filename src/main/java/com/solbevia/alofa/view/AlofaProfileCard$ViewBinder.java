/*
 * Binds the card as an ordinary list item: it inflates the card layout, looks up the card's views,
 * wires the three tap targets and calls onResolved. It assigns no swipe view.
 * AlofaProfileCard$LoadMoreViewBinder extends it to add the load-more hook.
 */
package com.solbevia.alofa.view;

import android.view.View;

import com.solbevia.alofa.R;
import com.mindorks.placeholderview.ViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

@Keep public class AlofaProfileCard$ViewBinder extends ViewBinder<AlofaProfileCard, View> {

    
    public AlofaProfileCard$ViewBinder(AlofaProfileCard resolver) {
        super(resolver, R.layout.alofa_profile_card_view, false);
    }

    
    @Override protected void resolveView(AlofaProfileCard resolver) {
        resolver.onResolved();
    }

    
    /**
     * Also nulls mSwipeView, which this binder never sets, so one cleanup pattern serves every
     * card binder.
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

    
    /**
     * Taps on the two halves move the photo index back or forward; the icon starts
     * ProfileDetailActivity.
     */
    @Override protected void bindClick(AlofaProfileCard resolver, View view) {
        view.findViewById(R.id.leftSideOfCard).setOnClickListener(item -> resolver.onLeftCardClicked());
        view.findViewById(R.id.rightSideOfCard).setOnClickListener(item -> resolver.onRightCardClicked());
        view.findViewById(R.id.informationImage).setOnClickListener(item -> resolver.onInformationClick());
    }

    
    @Override protected void bindLongClick(AlofaProfileCard resolver, View view) {

    }

    
    @Override protected void bindViewPosition(AlofaProfileCard resolver, int position) {

    }

    
    @Override protected void recycleView() {
    }

}
