/*
 * Creates the first onboarding page through newInstance. Its view is inflated from
 * fragment_content_onboarding_first only while the inherited content field is null, and logEvent
 * runs on each such inflation.
 */
package com.solbevia.alofa.onboarding.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevia.alofa.R;
import com.solbevia.alofa.base.BaseFragment;

public class OnboardingFirstFragment extends BaseFragment {
    public static OnboardingFirstFragment newInstance() {
        return new OnboardingFirstFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // When content already holds a view, it is returned as is, so a pager that recreates the
        // page skips both inflation and logEvent.
        if (content == null) {
            content = (ViewGroup) inflater.inflate(R.layout.fragment_content_onboarding_first, container, false);
            logEvent();
        }
        return content;
    }
}
