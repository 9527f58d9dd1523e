/*
 * Shows one user's profile, identified by the "euid" extra, and lets the viewer like or skip that
 * user. On every resume, collectData compares euid with the logged-in user. For the user's own
 * profile it loads the logged-in user's data and shows the edit button, with voting hidden. For
 * anyone else it wires the vote buttons and fetches that user's basic profile, location, about,
 * work and education. Both fetches end in updateProfileInformation, which stores personProfile and
 * shows or hides each section depending on whether its data is present. A like closes the screen
 * only after both the button animation and the vote request have completed, tracked by two shared
 * flags.
 */
package com.solbevia.alofa.activity;

import android.app.Dialog;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.common.collect.Lists;
import com.solbevia.alofa.R;
import com.solbevia.alofa.adapter.ImageLoadAdapter;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.UserDataType;
import com.solbevia.alofa.api.enums.VoteErrorEnum;
import com.solbevia.alofa.api.listener.UserBasicProfileResultListener;
import com.solbevia.alofa.api.listener.VoteResultListener;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.enums.ActivityRequestCode;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.match.VoteEnum;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.Haversine;
import com.solbevia.alofa.utils.LocationUtils;
import com.solbevia.alofa.utils.MatchingUtil;
import com.solbevia.alofa.view.sparkbutton.SparkButton;
import com.solbevia.alofa.view.sparkbutton.SparkEventListener;
import com.solbevia.alofa.view.viewpager.AlofaViewPager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ProfileDetailActivity extends BaseActivity {

    ImageLoadAdapter imageLoadAdapter;
    TextView profileNameTextView, profileAgeTextView, locationTextView;
    AlofaViewPager imagesViewPager;
    Profile personProfile;
    /**
     * User id from the launch extras; compared with the logged-in user's euid to choose
     * own-profile or other-profile mode, and used as the key into the fetched user map.
     */
    String euid;

    //education/work
    TextView profileEducationSchool, profileEducationBranch, profileWorkTitle, profileWorkCompany, profileAboutTag, profileAboutContent;
    View viewWorkSeperator, viewAboutSeperator, viewEducationSeperator;

    // Voting
    SparkButton likeFloatingActionButton,dislikeFloatingActionButton;
    FloatingActionButton updateProfileFloatingActionButton;
    private LinearLayout likeButtonLayout;
    private LinearLayout dislikeButtonLayout;
    /**
     * Starts from the "voting_enabled" extra, defaulting to true, and is forced to false in
     * own-profile mode; when true, the distance is shown even beyond the 1000 limit.
     */
    Boolean votingEnabled;
    /**
     * These two flags form a join: the like animation callback and the vote callback each set
     * their own flag and finish only if the other is already set, so whichever ends last closes
     * the screen.
     */
    boolean likeDislikeAnimationEnded = false;
    boolean likeDislikeServieCallEnded = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.supportPostponeEnterTransition();
        // Reads euid and votingEnabled before onResume triggers collectData, which depends on
        // both.
        reloadBundleData();
        final ProfileDetailActivity activity = this;
        // Opens the editor for a result; the button is visible only in own-profile mode, and the
        // profile reloads when onResume runs on return.
        updateProfileFloatingActionButton.setOnClickListener(v -> activity.startForResult(ProfileEditActivity.class, ActivityRequestCode.START_EDIT_PROFILE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up edits made in ProfileEditActivity and refreshes the
        // distance, at the cost of a network request each time.
        collectData();
    }

    /**
     * Shows the like and skip layouts exactly when votingEnabled is true.
     */
    private void toggleVotingButtons() {
        if (!votingEnabled) {
            likeButtonLayout.setVisibility(View.GONE);
            dislikeButtonLayout.setVisibility(View.GONE);

        } else {
            likeButtonLayout.setVisibility(View.VISIBLE);
            dislikeButtonLayout.setVisibility(View.VISIBLE);
        }

    }

    private void collectData() {
        // Equality with the logged-in euid selects own-profile mode; a null extra euid never
        // matches, so it falls into the other-profile branch.
        if (UserManager.getInstance(this).euid().equals(euid) ) {
            votingEnabled = false;// logged-in user is viewing their own profile
            updateProfileFloatingActionButton.setVisibility(View.VISIBLE);
            Api.getInstance(this).getLoggedInUserData(new UserBasicProfileResultListener() {
                @Override
                public void success(Profile profile) {
                    updateProfileInformation(profile);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    finishWithResult(ActivityResultCode.NO_DATA_FOUND);
                }
            });

        } else {
            updateProfileFloatingActionButton.setVisibility(View.GONE);
            final ProfileDetailActivity activity = this;
            // Like and skip both record the end of their animation with this listener.
            final SparkEventListener voteAnimationListener = new SparkEventListener() {
                @Override
                public void onClick(ImageView button, boolean buttonState) {
                }

                @Override
                public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                    activity.likeDislikeAnimationEnded = true;
                    // Finish only if the vote request has already returned; otherwise the
                    // success handler in callLikePreferenceAction finishes later.
                    if (activity.likeDislikeServieCallEnded) {
                        activity.finish();
                    }
                }

                @Override
                public void onEventAnimationStart(ImageView button, boolean buttonState) {

                }
            };
            // The listener sits on the layout rather than the SparkButton, and it registers the
            // animation listener before the vote call so the end of the animation can be recorded.
            likeButtonLayout.setOnClickListener(v -> {
                activity.likeFloatingActionButton.playAnimation();
                activity.likeFloatingActionButton.setEventListener(voteAnimationListener);

                activity.callLikePreferenceAction(VoteEnum.LIKE);
            });

            dislikeButtonLayout.setOnClickListener(v -> {
                activity.dislikeFloatingActionButton.playAnimation();
                activity.dislikeFloatingActionButton.setEventListener(voteAnimationListener);
                activity.callLikePreferenceAction(VoteEnum.SKIP);
            });

            // A batched request for a single euid; the result map is keyed by euid, so get(euid)
            // yields null when the user is absent, and updateProfileInformation treats that as no
            // data.
            Api.getInstance(this).getExternalUserData(Collections.singletonList(euid), MatchingUtil.getDataTypeList(UserDataType.BASIC_PROFILE,
                    UserDataType.LAST_LOCATION, UserDataType.ABOUT, UserDataType.LAST_WORK, UserDataType.LAST_EDUCATION), type -> {
                if (type.isSuccess()) {
                    activity.updateProfileInformation(type.getObject().get(euid));
                } else {
                    activity.finishWithResult(ActivityResultCode.NO_DATA_FOUND);
                }
            });
        }
        // Runs after either branch, once votingEnabled has its final value for this mode.
        toggleVotingButtons();

    }

    /**
     * Sends the vote through MatchingUtil. On a match it also opens MatchNotificationActivity with
     * both profiles, on a vote error it shows MatchingUtil's dialog, and on a request failure it
     * finishes at once.
     */
    private void callLikePreferenceAction(VoteEnum voteEnum) {
        MatchingUtil.voteUser(this, personProfile, voteEnum, new VoteResultListener() {

            @Override
            public void onSuccess(boolean matched, Profile voter, Profile voted) {
                // The match screen is started before the flags are checked, so it opens even when
                // this activity finishes right after.
                if(matched){
                    HashMap<String, Serializable> bundleItems = new HashMap<>();
                    bundleItems.put(MatchNotificationActivity.VOTER_PROFILE_STRING_KEY, voter);
                    bundleItems.put(MatchNotificationActivity.VOTED_PROFILE_STRING_KEY, voted);
                    startWithDetails(MatchNotificationActivity.class, bundleItems);
                }
                // Marks the request as done and finishes now if the like animation has already
                // ended; otherwise onEventAnimationEnd finishes later.
                likeDislikeServieCallEnded = true;
                if (likeDislikeAnimationEnded) {
                    finish();
                }
            }

            @Override
            public void onVoteError(VoteErrorEnum voteErrorEnum) {
                final ProfileDetailActivity context = ProfileDetailActivity.this;
                // The dialog's callback opens PaymentActivity only when its response succeeds with
                // the message "PAYMENT"; the payment_system extra is not "s", so PaymentActivity
                // takes its in-app path for prod_inapp_unlimited.
                Dialog errorDialogInstance = MatchingUtil.prepareErrorDialog(ProfileDetailActivity.this, voteErrorEnum, response -> {
                    if (response.isSuccess() && response.getMessage().equals("PAYMENT")) {
                        Map<String, Serializable> bundle = new HashMap<>();
                        bundle.put("payment_system", "g");
                        bundle.put("product_id", "prod_inapp_unlimited");
                        context.startWithDetails(PaymentActivity.class, bundle);
                    }
                });
                // prepareErrorDialog can return null for some errors, in which case nothing is
                // shown.
                if (errorDialogInstance != null) {
                    errorDialogInstance.show();
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMessage) {
                // A failed request closes the screen without waiting for the animation flag.
                finish();
            }
        });
    }

    /**
     * Stores the profile for later votes, then sets each view's text and visibility from it; the
     * null check has to come first because every later step dereferences personProfile.
     */
    private void updateProfileInformation(Profile profile) {
        personProfile = profile;

        if (personProfile == null) {
            finishWithResult(ActivityResultCode.NO_DATA_FOUND);
            return;
        }

        if (!StringUtils.isEmpty(personProfile.getFirstName())) {
            profileNameTextView.setText(personProfile.getFirstName());
            profileNameTextView.setVisibility(View.VISIBLE);
        } else
            profileNameTextView.setVisibility(View.GONE);

        if (personProfile.getAge() != null) {
            profileAgeTextView.setText(String.valueOf(personProfile.getAge()));
            profileAgeTextView.setVisibility(View.VISIBLE);
        } else
            profileAgeTextView.setVisibility(View.GONE);

        // A section is shown when at least one of its two fields is non-empty. For example, a
        // school with an empty branch shows the school line and the separator but hides the branch
        // line; missing or all-empty data hides both lines and the separator.
        if (personProfile.getLastEducation() != null && !StringUtils.isAllEmpty(personProfile.getLastEducation().getBranch(), personProfile.getLastEducation().getSchool())) {
            if (!StringUtils.isEmpty(personProfile.getLastEducation().getSchool())) {
                profileEducationSchool.setText(personProfile.getLastEducation().getSchool());
                profileEducationSchool.setVisibility(View.VISIBLE);
            } else profileEducationSchool.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(personProfile.getLastEducation().getBranch())) {
                profileEducationBranch.setText(personProfile.getLastEducation().getBranch());
                profileEducationBranch.setVisibility(View.VISIBLE);
            } else profileEducationBranch.setVisibility(View.GONE);
            viewEducationSeperator.setVisibility(View.VISIBLE);
        } else {
            profileEducationSchool.setVisibility(View.GONE);
            profileEducationBranch.setVisibility(View.GONE);
            viewEducationSeperator.setVisibility(View.GONE);
        }
        // Same rule as education, applied to company and title.
        if (personProfile.getLastWork() != null && !StringUtils.isAllEmpty(personProfile.getLastWork().getCompany(), personProfile.getLastWork().getTitle())) {
            if (!StringUtils.isEmpty(personProfile.getLastWork().getCompany())) {
                profileWorkCompany.setText(personProfile.getLastWork().getCompany());
                profileWorkCompany.setVisibility(View.VISIBLE);
            } else profileWorkCompany.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(personProfile.getLastWork().getTitle())) {
                profileWorkTitle.setText(personProfile.getLastWork().getTitle());
                profileWorkTitle.setVisibility(View.VISIBLE);
            } else profileWorkTitle.setVisibility(View.GONE);
            viewWorkSeperator.setVisibility(View.VISIBLE);
        } else {
            profileWorkCompany.setVisibility(View.GONE);
            profileWorkTitle.setVisibility(View.GONE);
            viewWorkSeperator.setVisibility(View.GONE);
        }

        // Only a non-empty about text shows the tag and the content.
        if (personProfile.getAbout() != null && !StringUtils.isEmpty(personProfile.getAbout().getData())) {
            profileAboutContent.setVisibility(View.VISIBLE);
            profileAboutTag.setVisibility(View.VISIBLE);
            profileAboutContent.setText(personProfile.getAbout().getData());
            viewAboutSeperator.setVisibility(View.VISIBLE);
        } else {
            profileAboutContent.setVisibility(View.GONE);
            profileAboutTag.setVisibility(View.GONE);
            viewAboutSeperator.setVisibility(View.GONE);
        }

        // The distance needs the profile's last latitude and longitude and the device's last known
        // location; if any of them is missing, the location line is hidden.
        Location loggedUserLocation = MatchingUtil.getLastKnownLocation(this);
        if (personProfile.getLastLatitude() != null && personProfile.getLastLongitude() != null && loggedUserLocation != null) {
            double distance = Haversine.distance(personProfile.getLastLatitude(), personProfile.getLastLongitude(), loggedUserLocation.getLatitude(), loggedUserLocation.getLongitude());
            // The Haversine result is shown when it is at most 1000, or always when voting is
            // enabled.
            if (distance <= 1000 || votingEnabled) {

                boolean showKm = AppPreference.getInstance(this).getBool(PreferenceType.SHOW_DISTANCE_IN_KM, false);
                if (!showKm) {
                    // The int cast truncates before conversion, so 5.9 becomes 5 before
                    // LocationUtils.toMile is applied.
                    distance = LocationUtils.toMile((int) distance);
                }
                // Rounded up to a whole number, so 2.1 displays as 3; the unit label follows the
                // same SHOW_DISTANCE_IN_KM preference, which defaults to false and so to miles.
                locationTextView.setText(MessageFormat.format(getString(R.string.location_text), new BigDecimal(distance).setScale(0, RoundingMode.UP), getString(showKm ? R.string.kilometer : R.string.mile)));
                locationTextView.setVisibility(View.VISIBLE);
            } else {
                locationTextView.setVisibility(View.GONE);
            }
        } else {
            locationTextView.setVisibility(View.GONE);
        }

        // A new adapter is built on every update, so repeated resumes replace the images rather
        // than add to them.
        imageLoadAdapter = new ImageLoadAdapter(getSupportFragmentManager(), Lists.newArrayList());
        // Image source priority is the profile image list, then the single quick image URL; with
        // neither, the pager is hidden but still gets the adapter with its empty list.
        if (CollectionUtils.isEmpty(personProfile.getProfileImages())) {
            if(!StringUtils.isEmpty(this.personProfile.getQuickImageUrl())) {
                imageLoadAdapter.setImageURLs(Lists.newArrayList(this.personProfile.getQuickImageUrl()));
            } else {
                imagesViewPager.setVisibility(View.GONE);
            }
        } else {
            imageLoadAdapter.setImageURLs(this.personProfile.getProfileImagesByUrl());
        }
        imagesViewPager.setAdapter(imageLoadAdapter, this);
    }

    /**
     * With no intent or no extras, euid and votingEnabled stay null.
     */
    private void reloadBundleData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                this.euid = bundle.getString("euid");
                // Defaults to true when the extra is absent.
                this.votingEnabled = bundle.getBoolean("voting_enabled", true);
            }
        }
    }

    /**
     * Looks up every view that collectData and updateProfileInformation later read or change.
     */
    @Override
    protected void setActivityItems() {

        imagesViewPager = findViewById(R.id.imagesViewPager);
        profileNameTextView = findViewById(R.id.profileNameTextView);
        profileAgeTextView = findViewById(R.id.profileAgeText);
        locationTextView = findViewById(R.id.locationTextView);
        profileAboutTag = findViewById(R.id.profileAboutTag);
        profileAboutContent = findViewById(R.id.profileAboutContent);
        profileEducationSchool = findViewById(R.id.profileEducationSchool);
        profileEducationBranch = findViewById(R.id.profileEducationBranch);
        profileWorkTitle = findViewById(R.id.profileWorkTitle);
        profileWorkCompany = findViewById(R.id.profileWorkCompany);
        viewEducationSeperator = findViewById(R.id.viewEducationSeperator);
        viewAboutSeperator = findViewById(R.id.viewAboutSeperator);
        viewWorkSeperator = findViewById(R.id.viewWorkSeperator);
        likeFloatingActionButton=findViewById(R.id.likeButton);
        dislikeFloatingActionButton=findViewById(R.id.dislikeButton);
        updateProfileFloatingActionButton = findViewById(R.id.editProfileFloatingActionButton);

        likeButtonLayout=findViewById(R.id.likeButtonLayout);
        dislikeButtonLayout=findViewById(R.id.dislikeButtonLayout);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activitiy_content_person_detail;
    }
}
