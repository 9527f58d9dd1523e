/*
 * Base for the app's fragments. logEvent reports a screen view with the full class name and user
 * state, and setUserVisibleHint calls onResume again when an already resumed fragment becomes
 * visible.
 */
package com.solbevia.alofa.base;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.solbevia.alofa.user.UserManager;

public abstract class BaseFragment extends Fragment {

    protected ViewGroup content;

    public void logEvent() {
        UserManager um = UserManager.getInstance(getContext());
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentId(this.getClass().getName())
                .putContentType("Fragment")
                .putCustomAttribute("euid", um.euid())
                .putCustomAttribute("logged_in", um.isUserLoggedIn() ? "Y" : "N")
        );
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager keeps hidden neighbour pages resumed, so they would otherwise get no onResume
        // when they become visible.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }
}
