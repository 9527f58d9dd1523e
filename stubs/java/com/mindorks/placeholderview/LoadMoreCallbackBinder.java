/* Stand-in for the PlaceHolderView card library (not served): a binder that is told when more items should be loaded. */
package com.mindorks.placeholderview;

public interface LoadMoreCallbackBinder<T> {

    void bindLoadMore(T resolver);
}
