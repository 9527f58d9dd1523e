/* Stand-in for the PlaceHolderView card library (not served): how the cards of a swipe stack look and move. */
package com.mindorks.placeholderview;

import android.view.Gravity;
import android.view.ViewGroup;

public class SwipeDecor {

    private int mViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    private int mViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    private int mViewGravity = Gravity.CENTER;

    private int mPaddingTop;

    private int mSwipeAnimTime = 200;

    /** Each card below the top one is this much smaller than the card above it. */
    private float mRelativeScale;

    private int mSwipeInMsgLayoutId;

    private int mSwipeOutMsgLayoutId;

    public SwipeDecor setViewWidth(int viewWidth) {
        mViewWidth = viewWidth;
        return this;
    }

    public SwipeDecor setViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
        return this;
    }

    public SwipeDecor setViewGravity(int viewGravity) {
        mViewGravity = viewGravity;
        return this;
    }

    public SwipeDecor setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
        return this;
    }

    public SwipeDecor setSwipeAnimTime(int swipeAnimTime) {
        mSwipeAnimTime = swipeAnimTime;
        return this;
    }

    public SwipeDecor setRelativeScale(float relativeScale) {
        mRelativeScale = relativeScale;
        return this;
    }

    /** Layout shown on the top card while it is dragged to the "in" side. */
    public SwipeDecor setSwipeInMsgLayoutId(int swipeInMsgLayoutId) {
        mSwipeInMsgLayoutId = swipeInMsgLayoutId;
        return this;
    }

    /** Layout shown on the top card while it is dragged to the "out" side. */
    public SwipeDecor setSwipeOutMsgLayoutId(int swipeOutMsgLayoutId) {
        mSwipeOutMsgLayoutId = swipeOutMsgLayoutId;
        return this;
    }

    int getViewWidth() {
        return mViewWidth;
    }

    int getViewHeight() {
        return mViewHeight;
    }

    int getViewGravity() {
        return mViewGravity;
    }

    int getPaddingTop() {
        return mPaddingTop;
    }

    int getSwipeAnimTime() {
        return mSwipeAnimTime;
    }

    float getRelativeScale() {
        return mRelativeScale;
    }

    int getSwipeInMsgLayoutId() {
        return mSwipeInMsgLayoutId;
    }

    int getSwipeOutMsgLayoutId() {
        return mSwipeOutMsgLayoutId;
    }
}
