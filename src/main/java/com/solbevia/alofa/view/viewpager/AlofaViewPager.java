package com.solbevia.alofa.view.viewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager for the onboarding pages and the profile photos.
 */
public class AlofaViewPager extends ViewPager {

    public AlofaViewPager(Context context) {
        super(context);
    }

    public AlofaViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the adapter; the pager starts on its first page. The context is the screen hosting the
     * pager and is not needed for that.
     */
    public void setAdapter(PagerAdapter adapter, Context context) {
        super.setAdapter(adapter);
    }
}
