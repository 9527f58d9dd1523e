/*
 * Feeds three onboarding fragments to a pager through BaseFragmentPagerAdapter. The fragments are
 * created once, together with the adapter, and handed out again on every request. getCount reports
 * the array length, which is three.
 */
package com.solbevia.alofa.onboarding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbevia.alofa.base.BaseFragment;
import com.solbevia.alofa.base.BaseFragmentPagerAdapter;
import com.solbevia.alofa.onboarding.fragment.OnboardingFirstFragment;
import com.solbevia.alofa.onboarding.fragment.OnboardingSecondFragment;
import com.solbevia.alofa.onboarding.fragment.OnboardingThirdFragment;

public class OnboardingViewPagerAdapter extends BaseFragmentPagerAdapter {
    /**
     * Array order is page order: index 0 is the first page and index 2 the last.
     */
    private BaseFragment[] onboardingFragments = {OnboardingFirstFragment.newInstance(),
            OnboardingSecondFragment.newInstance(),
            OnboardingThirdFragment.newInstance()};

    public OnboardingViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the length, such as 3, returns the first fragment instead of
        // throwing.
        if (position >= onboardingFragments.length) {
            return onboardingFragments[0];
        }
        return onboardingFragments[position];
    }

    @Override
    public int getCount() {
        return onboardingFragments.length;
    }
}
