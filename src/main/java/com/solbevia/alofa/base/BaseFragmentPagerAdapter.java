/*
 * Pager adapter base that only passes its FragmentManager to FragmentStatePagerAdapter and adds no
 * behavior of its own.
 */
package com.solbevia.alofa.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

}
