/*
 * Reuses the plain card binding from AlofaProfileCard$ViewBinder and adds the load-more callback,
 * whose hook is empty, so reaching the end of the list runs no card code.
 */
package com.solbevia.alofa.view;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;
import com.mindorks.placeholderview.annotations.Keep;

@Keep public class AlofaProfileCard$LoadMoreViewBinder extends AlofaProfileCard$ViewBinder implements LoadMoreCallbackBinder<AlofaProfileCard> {

    
    public AlofaProfileCard$LoadMoreViewBinder(AlofaProfileCard resolver) {
        super(resolver);
    }

    
    @Override public void bindLoadMore(AlofaProfileCard resolver) {

    }

}
