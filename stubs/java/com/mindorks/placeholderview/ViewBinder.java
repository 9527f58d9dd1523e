/* Stand-in for the PlaceHolderView card library (not served): base of the generated binders. It holds the
 * card object (the resolver) and the layout to inflate, and binds an inflated view to the card. */
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ViewBinder<T, V extends View> {

    private T mResolver;

    private Object mAnimationResolver;

    private final int mLayoutId;

    private final boolean mNullable;

    public ViewBinder(T resolver, int layoutId, boolean nullable) {
        mResolver = resolver;
        mLayoutId = layoutId;
        mNullable = nullable;
    }

    int getLayoutId() {
        return mLayoutId;
    }

    /** Binds a freshly inflated view: position, view fields, clicks, then the card resolves itself. */
    void bindView(V view, int position) {
        bindViewPosition(mResolver, position);
        bindViews(mResolver, view);
        bindClick(mResolver, view);
        bindLongClick(mResolver, view);
        resolveView(mResolver);
    }

    protected T getResolver() {
        return mResolver;
    }

    protected void setResolver(T resolver) {
        mResolver = resolver;
    }

    protected void setAnimationResolver(Object animationResolver) {
        mAnimationResolver = animationResolver;
    }

    /** Whether the card's references are dropped when the binder is unbound. */
    protected boolean isNullable() {
        return mNullable;
    }

    protected abstract void resolveView(T resolver);

    protected abstract void unbind();

    protected abstract void bindViews(T resolver, V view);

    protected abstract void bindClick(T resolver, V view);

    protected abstract void bindLongClick(T resolver, V view);

    protected abstract void bindViewPosition(T resolver, int position);

    protected abstract void recycleView();
}
