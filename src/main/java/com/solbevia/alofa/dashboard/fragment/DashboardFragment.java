/*
 * Shows a swipeable deck of matchable profiles and handles each swipe as a vote. onCreateView
 * sizes the deck to the screen and wires listeners, and onResume starts a search only when the
 * page is visible to the user. The result of a search picks one of three screen states through
 * toggleSwipes: cards, searching, or not found with a pulse animation and the user's own picture.
 * Each swipe reaches onVote, which shows vote info, sends the vote, reports a match and puts the
 * card back one second later on any error. An emptied deck starts a fresh search.
 */
package com.solbevia.alofa.dashboard.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.solbevia.alofa.R;
import com.solbevia.alofa.activity.DashboardActivity;
import com.solbevia.alofa.activity.PaymentActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.VoteErrorEnum;
import com.solbevia.alofa.api.listener.UserBasicProfileResultListener;
import com.solbevia.alofa.api.listener.VoteResultListener;
import com.solbevia.alofa.base.BaseFragment;
import com.solbevia.alofa.constants.PaymentConstants;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.match.VoteEnum;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.MatchingUtil;
import com.solbevia.alofa.utils.PixelUtil;
import com.solbevia.alofa.view.AlofaProfileCard;
import com.solbevia.alofa.view.PulseLayout;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.Utils;

import java.util.Objects;

public class DashboardFragment extends BaseFragment implements AlofaProfileCard.Callback {

    /**
     * Shown only in state 1, when cards are loaded.
     */
    public Group swipeGroup;

    /**
     * Shown only in state 2, while a search is running.
     */
    public Group searchingGroup;

    /**
     * Shown only in state 3; each view it references retries the search when tapped.
     */
    public Group matchableNotFoundGroup;

    public SwipeDirectionalView mSwipeView;

    /**
     * Runs only in the not-found state; stopped in the other two and reset on each visible resume.
     */
    private PulseLayout mPulsator;

    /**
     * When true, the next item-removal callback undoes the last swipe instead of checking for an
     * empty deck, and clears itself.
     */
    private boolean isToUndo = false;

    /**
     * Set in onCreateView and passed to every card, so searchMatchable must not build cards before
     * the view exists.
     */
    private Point cardViewHolderSize;

    /**
     * The user's own profile, filled on resume from UserManager or, when still null, fetched in
     * state 3.
     */
    private Profile myProfile = null;

    private ImageView profileImageView;

    /**
     * Pages hidden from the user return early, so only the visible page runs a network search.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!getUserVisibleHint()) {
            return;
        }
        mPulsator.reset();
        searchMatchable();

        // Any exception from the profile lookup or from Glide, such as requireNonNull on a missing
        // activity, is logged instead of crashing the resume.
        try {
            myProfile = UserManager.getInstance(getContext()).getLastKnownProfileData();
            if (myProfile != null) {
                Glide
                        .with(Objects.requireNonNull(getActivity()))
                        .load(myProfile.getQuickImageUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImageView);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The inflated content is kept across view recreations, so logEvent runs only on the first
     * inflation while views and listeners are rebound every time.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (content == null) {
            content = (ViewGroup) inflater.inflate(R.layout.fragment_content_dashboard, container, false);
            logEvent();
        }

        mSwipeView = content.findViewById(R.id.swipeView);

        // 120dp is kept free below the cards; if it comes to 360px on a 1080x1920 display, each
        // card is 1080x1560.
        int bottomPadding = PixelUtil.dpToPx(120);
        Point point = PixelUtil.getDisplaySize(getActivity().getWindowManager());


        // Up to five cards show at once, and undo must stay enabled for the undoLastSwipe calls
        // below to work. Each card fills the full width and the height above the bottom padding,
        // pinned to the top, with a 300 ms swipe animation and the like and skip overlay layouts.
        mSwipeView.getBuilder()
                .setDisplayViewCount(5)
                .setIsUndoEnabled(true)
                .setSwipeVerticalThreshold(Utils.dpToPx(0))
                .setSwipeHorizontalThreshold(Utils.dpToPx(0))
                .setHeightSwipeDistFactor(10)
                .setWidthSwipeDistFactor(10)
                .setSwipeDecor(
                        new SwipeDecor()
                                .setViewWidth(point.x)
                                .setViewHeight(point.y - bottomPadding)
                                .setViewGravity(Gravity.TOP)
                                .setPaddingTop(0)
                                .setSwipeAnimTime(300)
                                .setRelativeScale(0.0f)
                                .setSwipeInMsgLayoutId(R.layout.alofa_swipe_in_like_view)
                                .setSwipeOutMsgLayoutId(R.layout.alofa_swipe_in_skip_view)
                );

        cardViewHolderSize = new Point(point.x, point.y - bottomPadding);

        // count is the number of cards left; a pending undo wins, otherwise an empty deck (count 0
        // or less) triggers a new search.
        mSwipeView.addItemRemoveListener(count -> {
            if (isToUndo) {
                isToUndo = false;
                mSwipeView.undoLastSwipe();
            } else if (count <= 0) {
                searchMatchable();
            }
        });

        ((DashboardActivity) getActivity()).setSwipeViewPagerTargetView(mSwipeView);

        swipeGroup = content.findViewById(R.id.swipeGroup);

        searchingGroup = content.findViewById(R.id.searchingGroup);

        matchableNotFoundGroup = content.findViewById(R.id.matchableNotFoundGroup);

        mPulsator = content.findViewById(R.id.pulsator);
        profileImageView = content.findViewById(R.id.profileImageView);

        // Every view in the not-found group, whatever it is, becomes a retry button.
        for (int id : matchableNotFoundGroup.getReferencedIds()) {
            View v = content.findViewById(id);
            v.setOnClickListener(view -> searchMatchable());
        }

        // Starts in the searching state; the search itself runs from onResume or the listeners.
        toggleSwipes(2);

        return content;
    }

    /**
     * Shows the searching state, then loads profiles. Success replaces the whole deck and shows
     * cards, or the not-found state when the list is empty; failure or a detached fragment ends in
     * the not-found state.
     */
    public void searchMatchable() {
        toggleSwipes(2);
        if (isAdded()) {
            MatchingUtil.loadMatchableProfiles(Objects.requireNonNull(getActivity()), type -> {
                // A fragment detached while the request was in flight has no screen to fill.
                if (!isAdded()) return;
                if (type.isSuccess()) {
                    // Old cards are removed first so a repeated search never mixes stale cards
                    // with new ones.
                    mSwipeView.removeAllViews();

                    for (Profile profile : type.getObject()) {
                        mSwipeView.addView(new AlofaProfileCard(getActivity(), profile, cardViewHolderSize, this));
                    }

                    // For example, three profiles give state 1 and zero profiles give state 3.
                    toggleSwipes((type.getObject().size() > 0) ? 1 : 3);

                } else {
                    toggleSwipes(3);
                }
            });
        } else {
            toggleSwipes(3);
        }

    }

    /**
     * 1 shows cards, 2 shows searching, 3 shows not found and starts the pulse; any other code
     * changes nothing.
     */
    private void toggleSwipes(int swipeCode) {
        if (swipeCode == 1) {
            swipeGroup.setVisibility(View.VISIBLE);
            searchingGroup.setVisibility(View.GONE);
            matchableNotFoundGroup.setVisibility(View.GONE);

            mPulsator.stop();

        } else if (swipeCode == 2) {
            swipeGroup.setVisibility(View.GONE);
            searchingGroup.setVisibility(View.VISIBLE);
            matchableNotFoundGroup.setVisibility(View.GONE);

            mPulsator.stop();

        } else if (swipeCode == 3) {
            swipeGroup.setVisibility(View.GONE);
            searchingGroup.setVisibility(View.GONE);
            matchableNotFoundGroup.setVisibility(View.VISIBLE);

            mPulsator.start();
            // The own picture is fetched from the API only while no profile is cached; later calls
            // reuse it, and an error leaves the image empty.
            if (myProfile == null) {
                Api.getInstance(getContext()).getLoggedInUserData(new UserBasicProfileResultListener() {
                    @Override
                    public void success(Profile profile) {
                        myProfile = profile;
                        Glide
                                .with(Objects.requireNonNull(getActivity()))
                                .load(myProfile.getQuickImageUrl())
                                .apply(RequestOptions.circleCropTransform())
                                .into(profileImageView);
                    }

                    @Override
                    public void onError(String title, String description) {

                    }
                });
            } else {
                Glide
                        .with(Objects.requireNonNull(getActivity()))
                        .load(myProfile.getQuickImageUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImageView);
            }

        }
    }


    /**
     * Called by a card when it is swiped; with no activity there is nowhere to show vote info, so
     * the vote is not sent.
     */
    @Override
    public void onVote(final Profile profile, final VoteEnum vote) {
        if (getActivity() == null) {
            return;
        }

        ((DashboardActivity) getActivity()).showVoteInfo(profile, vote);

        MatchingUtil.voteUser(getActivity().getApplicationContext(), profile, vote, new VoteResultListener() {
            @Override
            public void onSuccess(boolean isMatch, Profile userProfile, Profile targetProfile) {
                // A fragment detached before the answer came has no activity to report a match in.
                if (getActivity() == null) return;
                if (isMatch) {
                    ((DashboardActivity) getActivity()).informMatch(userProfile, targetProfile);
                }
            }

            @Override
            public void onVoteError(VoteErrorEnum voteErrorEnum) {
                // Only the vote-limit error gets a dialog; its PAYMENT response opens the payment
                // screen for the unlimited-swipe product.
                if (VoteErrorEnum.VOTE_LIMIT_FULL == voteErrorEnum) {
                    Dialog dialog = MatchingUtil.prepareErrorDialog(getContext(), voteErrorEnum, response -> {
                        //Handle buy remaining swipes click
                        if (response.isSuccess() && response.getMessage().equals("PAYMENT")) {
                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra("payment_system", "g");
                            intent.putExtra("product_id", PaymentConstants.UNLIMITED_SWIPE_PRODUCT_ID);
                            startActivity(intent);
                        }
                    });

                    // prepareErrorDialog may return null, in which case no dialog is shown but the
                    // undo below still runs.
                    if (dialog != null) {
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }

                //Undo vote if there is an error
                new Handler().postDelayed(() -> mSwipeView.undoLastSwipe(), 1000);

            }

            @Override
            public void onRequestFailure(String title, String message) {
                // The vote was not recorded, so the swiped card comes back as on a vote error.
                new Handler().postDelayed(() -> mSwipeView.undoLastSwipe(), 1000);
            }
        });
    }
}
