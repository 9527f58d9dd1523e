/*
 * Pager adapter for the dashboard tabs; pages are shown in the order they are added.
 */
package com.solbevia.alofa.dashboard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbevia.alofa.base.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DashboardPagerAdapter extends BaseFragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public DashboardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
