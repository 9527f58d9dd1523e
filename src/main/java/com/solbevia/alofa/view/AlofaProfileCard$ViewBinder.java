package com.solbevia.alofa.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.mindorks.placeholderview.ViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

/**
 * Basic list binder; it binds card fields and clicks but never sets mSwipeView, which onResolved
 * uses.
 */
@Keep public class AlofaProfileCard$ViewBinder extends ViewBinder<AlofaProfileCard, View> {

    
    public AlofaProfileCard$ViewBinder(AlofaProfileCard resolver) {
        super(resolver, R.layout.alofa_profile_card_view, false);
    }

    
    @Override protected void resolveView(AlofaProfileCard resolver) {
        resolver.onResolved();
    }

    
    /**
     * Views and the resolver are dropped only when the library reports the binder as nullable.
     */
    @Override protected void unbind() {
        AlofaProfileCard resolver = getResolver();
        boolean isNullable = isNullable();

        if(resolver != null && isNullable){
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
         = (ImageView) view.findViewById(R.id.profileImageView);
        resolver.imageDotContainer
         = (LinearLayout) view.findViewById(R.id.imageDotContainer);
        resolver.nameAgeTxt
         = (TextView) view.findViewById(R.id.nameAgeTxt);
        resolver.informationImage
         = (ImageView) view.findViewById(R.id.informationImage);
    }

    
    /**
     * Click targets are the left and right card halves for paging and the information icon for
     * details.
     */
    @Override protected void bindClick(AlofaProfileCard resolver, View view) {
        android.view.View.OnClickListener listener1 = new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View item) {
                resolver.onLeftCardClicked();
            }
        };
        view.findViewById(R.id.leftSideOfCard).setOnClickListener(listener1);

        android.view.View.OnClickListener listener2 = new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View item) {
                resolver.onRightCardClicked();
            }
        };
        view.findViewById(R.id.rightSideOfCard).setOnClickListener(listener2);

        android.view.View.OnClickListener listener3 = new android.view.View.OnClickListener() {
            @Override public void onClick(android.view.View item) {
                resolver.onInformationClick();
            }
        };
        view.findViewById(R.id.informationImage).setOnClickListener(listener3);
    }

    
    @Override protected void bindLongClick(AlofaProfileCard resolver, View view) {

    }

    
    @Override protected void bindViewPosition(AlofaProfileCard resolver, int position) {

    }

    
    @Override protected void recycleView() {
        AlofaProfileCard resolver = getResolver();
    }

}
