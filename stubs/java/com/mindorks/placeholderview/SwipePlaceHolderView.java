/* Stand-in for the PlaceHolderView card library (not served): a stack of swipeable cards in a FrameLayout.
 * addView(card) binds the card through its generated "<card class>$SwipeViewBinder" (found by reflection),
 * at most the display count of cards are shown, the top one is dragged by touch and, past the thresholds,
 * swiped out to the "in" (right) or "out" (left) side; otherwise it goes back. Written from the app's callers. */
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SwipePlaceHolderView extends FrameLayout {

    /** All cards, the top one first; only the first mDisplayCount have their frame in the stack. */
    private final List<SwipeViewBinder> mBinders = new ArrayList<>();

    private final List<ItemRemovedListener> mItemRemovedListeners = new ArrayList<>();

    private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    private SwipeViewBinder mHead;

    /** The card swiped last, kept for undoLastSwipe while undo is enabled. */
    private SwipeViewBinder mLastSwiped;

    private int mDisplayCount = 3;

    private boolean mUndoEnabled;

    private int mSwipeVerticalThreshold;

    private int mSwipeHorizontalThreshold;

    private float mHeightSwipeDistFactor = 3;

    private float mWidthSwipeDistFactor = 3;

    private SwipeDecor mSwipeDecor = new SwipeDecor();

    private float mStartX;

    private float mStartY;

    private boolean mDragging;

    /** Side the top card is dragged to: 1 "in" (right), -1 "out" (left), 0 not yet. */
    private int mSide;

    private View mMsgView;

    public SwipePlaceHolderView(Context context) {
        super(context);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    String binderSuffix() {
        return "$SwipeViewBinder";
    }

    public Builder getBuilder() {
        return new Builder();
    }

    /** Adds a card below the ones already stacked. */
    public SwipePlaceHolderView addView(Object resolver) {
        try {
            Class<?> binderClass = Class.forName(resolver.getClass().getName() + binderSuffix(), true, resolver.getClass().getClassLoader());
            mBinders.add((SwipeViewBinder) binderClass.getConstructor(resolver.getClass()).newInstance(resolver));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No generated binder for " + resolver.getClass().getName(), e);
        }
        refresh();
        return this;
    }

    public void addItemRemoveListener(ItemRemovedListener listener) {
        mItemRemovedListeners.add(listener);
    }

    /** Puts the card swiped last back on top (undo must be enabled in the builder). */
    public void undoLastSwipe() {
        if (mLastSwiped == null) {
            return;
        }
        SwipeViewBinder binder = mLastSwiped;
        mLastSwiped = null;
        binder.frame.animate().cancel();
        getOverlay().remove(binder.frame);
        showMsg(null, 0);
        binder.frame.setTranslationX(0);
        binder.frame.setTranslationY(0);
        binder.frame.setAlpha(1f);
        mBinders.add(0, binder);
        refresh();
    }

    /** Empties the stack; the cards are unbound. */
    @Override
    public void removeAllViews() {
        if (mLastSwiped != null) {
            mBinders.add(mLastSwiped);
            mLastSwiped = null;
        }
        for (SwipeViewBinder binder : mBinders) {
            drop(binder);
        }
        mBinders.clear();
        mHead = null;
        getOverlay().clear();
        super.removeAllViews();
    }

    /** Swipes the top card out as a drag to the right (isSwipeIn, SwipeDirection.RIGHT) or to the left would. */
    public void doSwipe(boolean isSwipeIn) {
        if (!mBinders.isEmpty()) {
            swipeOut(isSwipeIn ? 1 : -1, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return !mBinders.isEmpty();
    }

    /** Follows a gesture on the top card; true once it has become a drag. */
    private boolean track(MotionEvent event) {
        if (mBinders.isEmpty()) {
            return false;
        }
        SwipeViewBinder top = mBinders.get(0);
        float dx = event.getX() - mStartX;
        float dy = event.getY() - mStartY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                mDragging = false;
                mSide = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(dx, dy) < mTouchSlop) {
                    break;
                }
                if (!mDragging && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDragging = true;
                drag(top, dx, dy, event);
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    if (Math.abs(dx) > Math.max(mSwipeHorizontalThreshold, top.frame.getWidth() / mWidthSwipeDistFactor)
                            || Math.abs(dy) > Math.max(mSwipeVerticalThreshold, top.frame.getHeight() / mHeightSwipeDistFactor)) {
                        swipeOut(dx, dy);
                    } else {
                        cancel(top);
                    }
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    cancel(top);
                }
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void drag(SwipeViewBinder top, float dx, float dy, MotionEvent event) {
        top.frame.setTranslationX(dx);
        top.frame.setTranslationY(dy);
        int side = dx >= 0 ? 1 : -1;
        if (side != mSide) {
            mSide = side;
            showMsg(top, side > 0 ? mSwipeDecor.getSwipeInMsgLayoutId() : mSwipeDecor.getSwipeOutMsgLayoutId());
            if (side > 0) {
                top.bindSwipeInState();
            } else {
                top.bindSwipeOutState();
            }
        }
        if (top instanceof SwipeDirectionalViewBinder) {
            SwipeDirectionalViewBinder directional = (SwipeDirectionalViewBinder) top;
            directional.bindSwipeTouch(mStartX, mStartY, event.getX(), event.getY());
            directional.bindSwipingDirection(direction(dx, dy));
        }
    }

    private void cancel(SwipeViewBinder top) {
        top.frame.setTranslationX(0);
        top.frame.setTranslationY(0);
        showMsg(null, 0);
        mSide = 0;
        top.bindSwipeCancelState();
    }

    /** Takes the top card off the stack towards (dx, dy) and tells the card, then the item-remove listeners. */
    private void swipeOut(float dx, float dy) {
        SwipeViewBinder top = mBinders.remove(0);
        SwipeDirection direction = direction(dx, dy);
        mSide = 0;
        if (dx >= 0) {
            top.bindSwipeIn(top.getResolver());
        } else {
            top.bindSwipeOut(top.getResolver());
        }
        if (top instanceof SwipeDirectionalViewBinder) {
            if (dx >= 0) {
                ((SwipeDirectionalViewBinder) top).bindSwipeInDirectional(direction);
            } else {
                ((SwipeDirectionalViewBinder) top).bindSwipeOutDirectional(direction);
            }
        }
        // The stack is updated at once; the card only flies off on the overlay for the decor's anim time.
        View frame = top.frame;
        getOverlay().add(frame);
        float scale = (getWidth() + getHeight()) / (float) Math.max(1, Math.hypot(dx, dy));
        frame.animate().translationXBy(dx * scale).translationYBy(dy * scale)
                .setDuration(mSwipeDecor.getSwipeAnimTime())
                .withEndAction(() -> getOverlay().remove(frame));
        if (mLastSwiped != null) {
            drop(mLastSwiped);
        }
        mLastSwiped = null;
        if (mUndoEnabled) {
            mLastSwiped = top;
        } else {
            drop(top);
        }
        refresh();
        for (ItemRemovedListener listener : new ArrayList<>(mItemRemovedListeners)) {
            listener.onItemRemoved(mBinders.size());
        }
    }

    /** Lays out the shown cards (the top card last, so it is drawn above) and binds the ones new to the stack. */
    private void refresh() {
        super.removeAllViews();
        for (int i = Math.min(mDisplayCount, mBinders.size()) - 1; i >= 0; i--) {
            SwipeViewBinder binder = mBinders.get(i);
            if (binder.frame == null) {
                FrameView frame = new FrameView(getContext());
                LayoutInflater.from(getContext()).inflate(binder.getLayoutId(), frame, true);
                binder.frame = frame;
                binder.bindSwipeView(frame);
                binder.bindView(frame, i);
            }
            float scale = 1f - mSwipeDecor.getRelativeScale() * i;
            binder.frame.setScaleX(scale);
            binder.frame.setScaleY(scale);
            LayoutParams params = new LayoutParams(mSwipeDecor.getViewWidth(), mSwipeDecor.getViewHeight(), mSwipeDecor.getViewGravity());
            params.topMargin = mSwipeDecor.getPaddingTop();
            super.addView(binder.frame, params);
        }
        SwipeViewBinder head = mBinders.isEmpty() ? null : mBinders.get(0);
        if (head != null && head != mHead) {
            head.bindSwipeHead(head.getResolver());
        }
        mHead = head;
    }

    /** Shows the message layout on the dragged card (layoutId 0: none). */
    private void showMsg(SwipeViewBinder top, int layoutId) {
        if (mMsgView != null && mMsgView.getParent() != null) {
            ((ViewGroup) mMsgView.getParent()).removeView(mMsgView);
        }
        mMsgView = null;
        if (top != null && layoutId != 0) {
            mMsgView = LayoutInflater.from(getContext()).inflate(layoutId, top.frame, false);
            top.frame.addView(mMsgView);
        }
    }

    private void drop(SwipeViewBinder binder) {
        binder.recycleView();
        binder.unbind();
    }

    private static SwipeDirection direction(float dx, float dy) {
        boolean in = dx >= 0;
        if (Math.abs(dy) <= Math.abs(dx) / 2) {
            return in ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
        }
        if (dy < 0) {
            return in ? SwipeDirection.RIGHT_TOP : SwipeDirection.LEFT_TOP;
        }
        return in ? SwipeDirection.RIGHT_BOTTOM : SwipeDirection.LEFT_BOTTOM;
    }

    public class Builder {

        public Builder setDisplayViewCount(int displayViewCount) {
            mDisplayCount = displayViewCount;
            refresh();
            return this;
        }

        public Builder setIsUndoEnabled(boolean undoEnabled) {
            mUndoEnabled = undoEnabled;
            return this;
        }

        /** Least distance in px a vertical drag needs to swipe the card out. */
        public Builder setSwipeVerticalThreshold(int threshold) {
            mSwipeVerticalThreshold = threshold;
            return this;
        }

        /** Least distance in px a horizontal drag needs to swipe the card out. */
        public Builder setSwipeHorizontalThreshold(int threshold) {
            mSwipeHorizontalThreshold = threshold;
            return this;
        }

        /** A vertical drag longer than the card height divided by this factor swipes the card out. */
        public Builder setHeightSwipeDistFactor(float factor) {
            mHeightSwipeDistFactor = factor;
            return this;
        }

        /** A horizontal drag longer than the card width divided by this factor swipes the card out. */
        public Builder setWidthSwipeDistFactor(float factor) {
            mWidthSwipeDistFactor = factor;
            return this;
        }

        public Builder setSwipeDecor(SwipeDecor swipeDecor) {
            mSwipeDecor = swipeDecor;
            refresh();
            return this;
        }
    }

    public interface ItemRemovedListener {
        /** count: the cards left in the stack. */
        void onItemRemoved(int count);
    }

    /** The frame each card's layout is inflated into. */
    public static class FrameView extends FrameLayout {

        public FrameView(Context context) {
            super(context);
        }
    }

    /** Per-card options (the app sets none). */
    public static class SwipeOption {
    }
}
