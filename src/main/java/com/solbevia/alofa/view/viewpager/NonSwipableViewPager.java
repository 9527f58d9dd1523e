package com.solbevia.alofa.view.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mindorks.placeholderview.SwipeDirectionalView;

/**
 * ViewPager that never pages on a drag, so horizontal drags reach the swipe card stack on the
 * dashboard page; pages change only through setCurrentItem (the tabs).
 */
public class NonSwipableViewPager extends ViewPager {

    // The card stack the dashboard page shows, kept as the target of the drags this pager gives up.
    private SwipeDirectionalView view;

    public NonSwipableViewPager(Context context) {
        super(context);
    }

    public NonSwipableViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(SwipeDirectionalView view) {
        this.view = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
