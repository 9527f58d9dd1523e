/*
 * Builds the main screen: a four-tab pager with icons, a payment button, a text switcher that
 * announces votes and matches, and a one-time welcome web dialog. onCreate sends logged-out users
 * to onboarding. For everyone else it asks the server for missing profile fields and opens the
 * profile editor when any are returned. The middle tabs depend on location permission: with it
 * they hold the dashboard and the map, without it two LocationFragments whose shared listener
 * rebuilds the whole pager once permission is granted. Fragments call showVoteInfo, informMatch
 * and setSwipeViewPagerTargetView to update this activity.
 */
package com.solbevia.alofa.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.dashboard.adapter.DashboardPagerAdapter;
import com.solbevia.alofa.dashboard.fragment.DashboardFragment;
import com.solbevia.alofa.dashboard.fragment.LocationFragment;
import com.solbevia.alofa.dashboard.fragment.MatchListFragment;
import com.solbevia.alofa.dashboard.fragment.MatchMapFragment;
import com.solbevia.alofa.dashboard.fragment.ProfileFragment;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.enums.ActivityRequestCode;
import com.solbevia.alofa.match.VoteEnum;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.LocationUtils;
import com.solbevia.alofa.view.viewpager.NonSwipableViewPager;
import com.mindorks.placeholderview.SwipeDirectionalView;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class DashboardActivity extends BaseActivity {

    private TabLayout dashboardTabLayout;

    /**
     * Replaced wholesale by the permission listener, so later reads see the rebuilt adapter rather
     * than the first one.
     */
    private DashboardPagerAdapter tabAdapter;

    private NonSwipableViewPager dashboardViewPager;

    private TextSwitcher voteTextSwitcher;

    private ImageView paymentButton;

    @Override
    protected void setActivityItems() {
        dashboardTabLayout = findViewById(R.id.dashboardTabLayout);
        // A zero indicator height removes the selected-tab underline.
        dashboardTabLayout.setSelectedTabIndicatorHeight(0);
        dashboardViewPager = findViewById(R.id.dashboardViewPager);
        voteTextSwitcher = findViewById(R.id.voteTextSwitcher);
        paymentButton = findViewById(R.id.paymentButton);

        tabAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new ProfileFragment());
        // Both fine and coarse location must already be granted; otherwise the middle two tabs
        // become permission prompts.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Location updates are requested here only when permission already exists at setup
            // time.
            LocationUtils.requestLocationUpdates();
            tabAdapter.addFragment(new DashboardFragment());
            tabAdapter.addFragment(new MatchMapFragment());
        } else {
            // Two instances fill positions 1 and 2 so the tab count stays four either way:
            // Profile, Location, Location, MatchList here, versus Profile, Dashboard, MatchMap,
            // MatchList when permission exists.
            final LocationFragment locationFragment = new LocationFragment();
            final LocationFragment mapLocationFragment = new LocationFragment();

            // Rebuilds all tabs once the location permission has been granted
            LocationFragment.LocationPermissionListener locationPermissionListener = () -> {
                // A new adapter is built, and the pager, the selected page, the tab links and the
                // icons are all reapplied, because setupWithViewPager recreates the tabs from the
                // new adapter and the old icons are lost.
                tabAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
                tabAdapter.addFragment(new ProfileFragment());
                tabAdapter.addFragment(new DashboardFragment());
                tabAdapter.addFragment(new MatchMapFragment());
                tabAdapter.addFragment(new MatchListFragment());
                dashboardViewPager.setAdapter(tabAdapter);
                dashboardViewPager.setCurrentItem(1);
                dashboardTabLayout.setupWithViewPager(dashboardViewPager);
                setDashboardTabImages();
            };
            // Either location tab can trigger the rebuild, since both share one listener.
            locationFragment.setLocationPermissionListener(locationPermissionListener);
            mapLocationFragment.setLocationPermissionListener(locationPermissionListener);

            tabAdapter.addFragment(locationFragment);
            tabAdapter.addFragment(mapLocationFragment);
        }

        // Added after the branch so the chat list is the fourth tab on both paths.
        tabAdapter.addFragment(new MatchListFragment());

        dashboardViewPager.setAdapter(tabAdapter);
        // Opens on the second tab, which is the dashboard or the first location prompt.
        dashboardViewPager.setCurrentItem(1);
        // Links the tabs to the pages. It must come before setDashboardTabImages, whose getTabAt
        // calls need all four tabs to exist.
        dashboardTabLayout.setupWithViewPager(dashboardViewPager);

        paymentButton.setOnClickListener(view -> {
            HashMap<String,Serializable> extras = new HashMap<>();
            // These values reach PaymentActivity as extras under these keys.
            extras.put("payment_system", "g");
            extras.put("product_id", "prod_inapp_unlimited");

            startWithDetails(PaymentActivity.class,extras);
        });

        setDashboardTabImages();

        // The factory supplies the white 14sp TextViews the switcher alternates between. It must
        // be set before the first setText call from showVoteInfo or informMatch.
        voteTextSwitcher.setFactory(() -> {
            final TextView myText = new TextView(DashboardActivity.this);
            myText.setTextSize(14);
            myText.setTextColor(Color.WHITE);
            return myText;
        });
        Animation in = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_out_right);
        voteTextSwitcher.setInAnimation(in);
        voteTextSwitcher.setOutAnimation(out);

        if (!AppPreference.getInstance(this).getBool(PreferenceType.WELCOME_WEBSITE_SHOWN, false)) {
            // The flag is saved before the dialog is shown, so the welcome page appears only on a
            // setup where the flag was still unset, even if the dialog is closed early.
            AppPreference.getInstance(this).save(PreferenceType.WELCOME_WEBSITE_SHOWN, true);
            showWebDialog(BaseCaller.WELCOME_ENDPOINT);
        }
    }

    public void setSwipeViewPagerTargetView(SwipeDirectionalView targetView) {
        dashboardViewPager.setView(targetView);
    }

    public void showVoteInfo(Profile targetProfile, VoteEnum voteEnum) {
        // Nothing is shown for a null profile or a null or empty first name.
        if (targetProfile == null || StringUtils.isEmpty(targetProfile.getFirstName())) return;

        String targetProfileName = targetProfile.getFirstName();

        // LIKE gets one emoticon, and any other vote value, including null, gets the other. A LIKE
        // therefore displays the first name, a space, then the like emoticon.
        String emoticon = VoteEnum.LIKE == voteEnum ? "\ud83d\udc4d" : "\ud83d\udc4e";
        voteTextSwitcher.setText(targetProfileName + " " + emoticon);
    }

    public void informMatch(Profile userProfile, Profile targetProfile) {
        // Both profiles are required because both are sent on to the match screen.
        if (userProfile == null || targetProfile == null) return;

        // The announcement uses only the matched profile's first name, inserted into the
        // inform_message pattern through MessageFormat.
        voteTextSwitcher.setText(MessageFormat.format(getString(R.string.inform_message), targetProfile.getFirstName()));

        HashMap<String, Serializable> extraMap = new HashMap<>();
        // The keys come from MatchNotificationActivity, which finishes at once unless both values
        // are present and non-null.
        extraMap.put(MatchNotificationActivity.VOTER_PROFILE_STRING_KEY, userProfile);
        extraMap.put(MatchNotificationActivity.VOTED_PROFILE_STRING_KEY, targetProfile);

        startWithDetails(MatchNotificationActivity.class, extraMap);
    }

    /**
     * Assumes the tab order built in setActivityItems, with chat at index 3. With fewer than four
     * tabs, requireNonNull throws NullPointerException.
     */
    private void setDashboardTabImages() {
        Objects.requireNonNull(dashboardTabLayout.getTabAt(0)).setIcon(R.drawable.dashboard_tab_profile);
        Objects.requireNonNull(dashboardTabLayout.getTabAt(1)).setIcon(R.drawable.dashboard_tab_hearth);
        Objects.requireNonNull(dashboardTabLayout.getTabAt(2)).setIcon(R.drawable.dashboard_tab_match_map);
        Objects.requireNonNull(dashboardTabLayout.getTabAt(3)).setIcon(R.drawable.dashboard_tab_chat);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // finishAffinity closes this activity and those below it in the task, so back cannot
        // return to the dashboard; the base then sets up nothing for the finishing screen.
        if (!UserManager.getInstance(this).isUserLoggedIn()) {
            start(OnBoardingActivity.class);
            finishAffinity();
            super.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);
            // This check runs on every logged-in creation, including recreation after a
            // configuration change.
            Api.getInstance(this).checkUserMissingData(response -> {
                // Only a successful response with at least one missing field name opens the
                // editor. A null or empty list does nothing.
                if (response.isSuccess() && response.getObject() != null && response.getObject().size() > 0) {
                    Intent intent = new Intent(this, ProfileEditActivity.class);
                    intent.putStringArrayListExtra(ProfileEditActivity.MISSING_DATA_FIELDS_BUNDLE_CONSTANT, new ArrayList<>(response.getObject()));
                    startActivityForResult(intent, ActivityRequestCode.START_EDIT_PROFILE.getValue());
                }

            });
        }
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_content_dashboard;
    }

}
