/* Stand-in for the PlaceHolderView card library (not served): a binder for an expandable list item that
 * toggles between expanded and collapsed. */
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ExpandableViewBinder<T, V extends View> extends ViewBinder<T, V> {

    private boolean mExpanded;

    public ExpandableViewBinder(T resolver, int layoutId, boolean nullable, boolean parent, boolean expanded) {
        // parent: whether the item has child items; the app's cards have none, so it changes nothing here.
        super(resolver, layoutId, nullable);
        mExpanded = expanded;
    }

    @Override
    void bindView(V view, int position) {
        super.bindView(view, position);
        bindToggle(getResolver(), view);
    }

    protected boolean isExpanded() {
        return mExpanded;
    }

    protected void expand() {
        mExpanded = true;
        bindExpand(getResolver());
    }

    protected void collapse() {
        mExpanded = false;
        bindCollapse(getResolver());
    }

    protected abstract void bindAnimation(int xStart, int yStart, View view);

    protected abstract void bindCollapse(T resolver);

    protected abstract void bindExpand(T resolver);

    protected abstract void bindChildPosition(int position);

    protected abstract void bindParentPosition(int position);

    protected abstract void bindToggle(T resolver, V view);
}
