/*
 * Lists the user's matches and opens a chat screen for the tapped one. A visible resume or a
 * pull-to-refresh runs retrieveMatchList, which shows the loading state and fetches the matches.
 * On success retrieveUserData fetches basic profiles for the matched users, MatchingUtil merges
 * them into the match holders, and the adapter is refilled. The visibility helpers post their
 * changes to the UI thread and log the IllegalStateException raised once the fragment has no
 * activity.
 */
package com.solbevia.alofa.dashboard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.solbevia.alofa.R;
import com.solbevia.alofa.activity.MessagingActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.UserDataType;
import com.solbevia.alofa.api.model.match.MatchHolder;
import com.solbevia.alofa.api.model.request.RetrieveMatchListRequest;
import com.solbevia.alofa.base.BaseFragment;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.match.adapter.MatchListAdapter;
import com.solbevia.alofa.utils.MapperUtil;
import com.solbevia.alofa.utils.MatchingUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchListFragment extends BaseFragment {

    TextView tvMatchListLoading;

    TextView tvNotFound;

    AVLoadingIndicatorView imgMatchListLoading;

    ImageView imgNotFound;

    RecyclerView matchList;

    /**
     * Built with an empty list; its holders are replaced wholesale on each successful load.
     */
    MatchListAdapter matchListAdapter;

    /**
     * Made invisible while loading; its own refresh spinner is always cleared by showLoading.
     */
    SwipeRefreshLayout srlMatchList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (content == null) {
            content = (ViewGroup) inflater.inflate(R.layout.fragment_content_match_list, container, false);
            logEvent();
        }

        setActivityItems();

        // The sad image is loaded each time the view is created but stays hidden until
        // showNoMatch(true).
        Glide.with(requireActivity()).load(R.drawable.sad100).into(imgNotFound);
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the page visible to the user fetches matches.
        if (!getUserVisibleHint()) {
            return;
        }

        retrieveMatchList();
    }

    /**
     * Views must be bound first because the adapter setup and refresh listener use them.
     */
    protected void setActivityItems() {
        srlMatchList = content.findViewById(R.id.srlMatchList);
        matchList = content.findViewById(R.id.match_list_rv);
        imgMatchListLoading = content.findViewById(R.id.imgMatchListLoading);
        tvMatchListLoading = content.findViewById(R.id.tvMatchListLoading);
        imgNotFound = content.findViewById(R.id.imgViewNotFound);
        tvNotFound = content.findViewById(R.id.tvNotFound);

        //set adapter
        setupMatchListAdapter();
        //set view events
        setEvents();
    }


    private void setupMatchListAdapter() {

        matchListAdapter = MatchListAdapter
                .builder()
                .context(getActivity())
                .matchHolders(new ArrayList<>())
                .listener(
                        matchHolder -> {
                            Intent intent = new Intent(getActivity(), MessagingActivity.class);
                            // The tapped holder travels as a Gson JSON string under
                            // match_holder_json, so the messaging screen must parse it with a
                            // compatible mapping.
                            intent.putExtra("match_holder_json", MapperUtil.gson().toJson(matchHolder));
                            requireActivity().startActivity(intent);
                        }
                ).build();

        matchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        matchList.setAdapter(matchListAdapter);
    }

    private void retrieveMatchList() {
        // Hides the list and the no-match state and shows the spinner until the match request
        // answers.
        showLoading(true);

        Api
                .getInstance(getActivity())
                .retrieveMatches(
                        RetrieveMatchListRequest
                                .builder()
                                .resultListener(
                                        type -> {
                                            if (type.isSuccess()) {
                                                retrieveUserData(type.getObject());
                                            } else {
                                                showNoMatch(true);
                                            }
                                            // Loading ends as soon as the match list answers,
                                            // before the profiles arrive, so the list may briefly
                                            // show the previous holders.
                                            showLoading(false);
                                        }
                                ).build()
                );

    }

    /**
     * Sends the encrypted ids of all matched users and asks only for basic profiles. The no-match
     * state appears when the list is empty or the profile request fails, and a failure leaves the
     * adapter unchanged.
     */
    private void retrieveUserData(List<MatchHolder> matchHolderList) {
        Api.getInstance(getActivity())
                .getExternalUserData(
                        MatchingUtil.getEncryptedUserIdList(matchHolderList),
                        MatchingUtil.getDataTypeList(UserDataType.BASIC_PROFILE),
                        type -> {
                            if (type.isSuccess()) {
                                updateUserData(matchHolderList, type.getObject());
                                showNoMatch(matchHolderList.isEmpty());
                            } else {
                                showNoMatch(true);
                            }
                        });
    }


    /**
     * The profile map is keyed by string and merged into the holders before they reach the
     * adapter.
     */
    private void updateUserData(List<MatchHolder> matchHolderList, Map<String, Profile> profileMap) {
        MatchingUtil.updateUserData(matchHolderList, profileMap);
        updateMatchListView(matchHolderList);
    }


    /**
     * A full reset: old holders are cleared, the new list set, and every row redrawn.
     */
    private void updateMatchListView(List<MatchHolder> matchHolderList) {
        matchListAdapter.cleanAll();
        matchListAdapter.setMatchHolders(matchHolderList);
        matchListAdapter.notifyDataSetChanged();
    }

    /**
     * A pull runs the same path as a resume, and showLoading later stops the pull spinner.
     */
    private void setEvents() {
        srlMatchList.setOnRefreshListener(
                () -> retrieveMatchList()
        );
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is detached; it is logged so
     * a late API answer does not crash the app.
     */
    private void showNoMatch(boolean status) {
        try {
            requireActivity().runOnUiThread(
                    () -> {
                        imgNotFound.setVisibility(status ? View.VISIBLE : View.GONE);
                        tvNotFound.setVisibility(status ? View.VISIBLE : View.GONE);
                    }
            );
        } catch (IllegalStateException ex) {
            Crashlytics.logException(ex);
        }

    }

    /**
     * true hides the list as INVISIBLE, keeping its space, and shows the loading text and spinner
     * while also hiding the no-match state; false does the reverse. Either way the pull-to-refresh
     * spinner is stopped so it never runs beside the loading indicator.
     */
    private void showLoading(boolean status) {
        try {
            requireActivity().runOnUiThread(
                    () -> {
                        if (status) {
                            srlMatchList.setVisibility(View.INVISIBLE);
                            tvMatchListLoading.setVisibility(View.VISIBLE);
                            imgMatchListLoading.setVisibility(View.VISIBLE);
                            startAnim();
                            showNoMatch(false);
                        } else {
                            srlMatchList.setVisibility(View.VISIBLE);
                            tvMatchListLoading.setVisibility(View.INVISIBLE);
                            imgMatchListLoading.setVisibility(View.INVISIBLE);
                            stopAnim();
                        }
                        srlMatchList.setRefreshing(false);
                    }
            );
        } catch (IllegalStateException ex) {
            Crashlytics.logException(ex);
        }

    }

    /**
     * Shows the loading indicator view, which runs its animation.
     */
    void startAnim(){
        imgMatchListLoading.show();
    }

    /**
     * Hides the loading indicator view to stop its animation.
     */
    void stopAnim(){
        imgMatchListLoading.hide();
    }
}
