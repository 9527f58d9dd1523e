/*
 * Shows the signed-in user's profile screen and sends each preference change to the server as soon
 * as it is made. onCreateView inflates the content view or reuses it, binds the widgets and
 * attaches listeners through setEvents. onResume, when the fragment is marked visible, calls
 * loadUserData, which refreshes the score and fetches the profile. ProfileResultListener then
 * fills the views and builds the "looking for" switches, each reporting to a
 * LookingForSelectionListener that edits the profile's code list, sends it and rebuilds the
 * switches. Failed sex, distance and age updates only show a toast, while the secret-mode switch
 * and the looking-for list are rolled back.
 */
package com.solbevia.alofa.dashboard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.common.collect.Lists;

import com.solbevia.alofa.R;
import com.solbevia.alofa.activity.ProfileDetailActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.UserRequestDataGenerator;
import com.solbevia.alofa.api.enums.LookingForChildEnum;
import com.solbevia.alofa.api.enums.UserDataType;
import com.solbevia.alofa.api.listener.UserBasicProfileResultListener;
import com.solbevia.alofa.api.model.request.InterestedAgeRequest;
import com.solbevia.alofa.api.model.request.LookingForDataUpdateRequest;
import com.solbevia.alofa.api.model.request.SearchDistanceRequest;
import com.solbevia.alofa.api.model.request.SexualDataUpdateRequest;
import com.solbevia.alofa.api.model.request.UpdateBulkUserDataRequest;
import com.solbevia.alofa.api.model.request.UserDataUpdateRequest;
import com.solbevia.alofa.base.BaseFragment;
import com.solbevia.alofa.data.LookingForHolder;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.enums.DistanceUnit;
import com.solbevia.alofa.enums.InterestedGenderEnum;
import com.solbevia.alofa.match.adapter.SettingsListAdapter;
import com.solbevia.alofa.match.adapter.SwitchChoiceCollectionListAdapter;
import com.solbevia.alofa.utils.MapperUtil;
import com.solbevia.alofa.utils.SettingsAdapterUtils;
import com.solbevia.alofa.utils.SwitchChoiceCollectionUtils;
import com.solbevia.alofa.utils.TextUtils;
import com.solbevia.alofa.view.AgeChoiceView;
import com.solbevia.alofa.view.DistanceChoiceView;
import com.solbevia.alofa.view.SexChoiceView;
import com.solbevia.alofa.view.SwitchChoiceCollectionView;
import com.solbevia.alofa.view.SwitchChoiceView;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class ProfileFragment extends BaseFragment {
    DistanceChoiceView distanceChoiceView;
    SexChoiceView sexChoiceView;
    AgeChoiceView ageChoiceView;
    ImageView profileImage;
    TextView profileDescription;
    SwitchChoiceView secretModeSwitchView;
    SwitchChoiceCollectionView switchChoiceCollectionView;

    SwitchChoiceCollectionListAdapter switchChoiceCollectionListAdapter;
    private SettingsListAdapter adapter;

    private ImageView refreshAlofaScoreImageView;
    private ImageView editProfileImage;
    private TextView alofaScoreTextView;

    /**
     * Null until the first successful profile load. The same object is later handed to
     * LookingForSelectionListener, which edits its looking-for codes in place.
     */
    Profile myProfile;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once content is set, later calls return the same view, so logEvent runs only on the
        // first inflation while the widget fields are rebound every time.
        if (content == null) {
            content = (ViewGroup) inflater.inflate(R.layout.fragment_content_profile, container, false);
            logEvent();
        }

        distanceChoiceView = content.findViewById(R.id.distanceChoiceView);
        sexChoiceView = content.findViewById(R.id.sexChoiceView);

        ageChoiceView = content.findViewById(R.id.ageChoiceView);
        profileImage = content.findViewById(R.id.profileImage);
        profileDescription = content.findViewById(R.id.profileDescription);
        secretModeSwitchView = content.findViewById(R.id.secretModeSwitchView);
        refreshAlofaScoreImageView = content.findViewById(R.id.refreshAlofaScoreImageView);
        alofaScoreTextView = content.findViewById(R.id.alofaScoreTextView);
        editProfileImage = content.findViewById(R.id.editProfileImage);


        // Must come after the findViewById calls above, because it attaches listeners to those
        // fields.
        setEvents();

        //Lookings

        switchChoiceCollectionView = content.findViewById(R.id.switchChoiceCollectionView);
        // The adapter is kept across view recreations. It stays empty until the profile loads in
        // ProfileResultListener.success.
        if (switchChoiceCollectionListAdapter == null) {
            // The adapter is not attached to switchChoiceCollectionView here;
            // ProfileResultListener.success attaches it.
            switchChoiceCollectionListAdapter = new SwitchChoiceCollectionListAdapter();
        }

        RecyclerView recyclerView = content.findViewById(R.id.settingsListView);
        recyclerView.setNestedScrollingEnabled(false);
        if (adapter == null) {
            adapter = new SettingsListAdapter();
        }
        // The settings items are rebuilt on each view creation, and requireNonNull throws if the
        // fragment has no context.
        adapter.setDataList(SettingsAdapterUtils.prepareItemList(Objects.requireNonNull(getContext())));
        adapter.notifyDataSetChanged();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);

        TextView versionInfoTextView = content.findViewById(R.id.versionInfoTextView);
        versionInfoTextView.setText("BigBang-1.10");


        return content;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fragment that is resumed but not marked visible makes no network calls. loadUserData
        // is public, so other code can start the load later.
        if (!getUserVisibleHint())
            return;

        loadUserData();
    }

    private void setEvents() {
        // Both the edit icon and the profile image open the same detail screen.
        refreshAlofaScoreImageView.setOnClickListener(view -> refreshAlofaScore());
        editProfileImage.setOnClickListener(view -> showProfileDetail());
        profileImage.setOnClickListener(view -> showProfileDetail());

        // The chosen gender's code is serialised with Gson into the request's content string. On
        // failure only a toast appears, and the view keeps the new choice.
        sexChoiceView.setOnSexChangeListener(gender -> Api.getInstance(getContext()).updateUserData(UserDataUpdateRequest.builder()
                .dataType(UserDataType.SEXUAL.getValue())
                .dataContent(MapperUtil.gson().toJson(SexualDataUpdateRequest.sBuilder()
                        .interestedGender(gender.getCode())
                        .build()))
                .immediate(true)
                .resultListener(response -> {
                    if (!response.isSuccess()) {
                        Toast.makeText(getContext(), getString(R.string.sexual_not_updated), Toast.LENGTH_SHORT).show();
                    }
                })
                .build()));

        // The distance is sent as the view reports it. A failure shows a toast without resetting
        // the view.
        distanceChoiceView.setOnDistanceChange(distance -> Api.getInstance(getContext()).updateUserData(UserDataUpdateRequest.builder()
                .dataType(UserDataType.SEARCH_DISTANCE.getValue())
                .dataContent(MapperUtil.gson().toJson(SearchDistanceRequest.sBuilder()
                        .distance(distance)
                        .build()))
                .immediate(true)
                .resultListener(response -> {
                    if (!response.isSuccess()) {
                        Toast.makeText(getContext(), getString(R.string.distance_not_updated), Toast.LENGTH_SHORT).show();
                    }
                })
                .build()));

        // The value sent comes from the switch's current checked state, not from isSelected.
        // Checked sends visibility 0 and unchecked sends 1. ProfileResultListener reads the same 0/1
        // convention back.
        secretModeSwitchView.setOnSelectionChanged((isSelected, code) -> {
            // encapsulate pairs the visibility map with the key visibility_all and a true flag,
            // and combine turns that into the JSONArray that updateBulkUserData sends.
            UserRequestDataGenerator userRequestDataGenerator = new UserRequestDataGenerator();
            JSONArray requestArray = userRequestDataGenerator.combine(userRequestDataGenerator.encapsulate("visibility_all", userRequestDataGenerator.prepareVisibilityMapRequest(secretModeSwitchView.getSwitchChoiceCompat().isChecked() ? 0 : 1), true));
            Api.getInstance(requireActivity()).updateBulkUserData(UpdateBulkUserDataRequest.builder()
                    .requestArray(requestArray)
                    .resultListener(response -> {
                        if (!response.isSuccess()) {
                            // Unlike the other preferences, a failure here shows no toast and
                            // instead flips the switch back.
                            secretModeSwitchView.revertCheckedChoice();
                        }
                    })
                    .build());
        });

        // Both ends of the range go in one request; for example, choosing 18 to 30 sends start 18
        // and end 30.
        ageChoiceView.setOnAgeChoiceChangeListener((start, end) -> Api.getInstance(getContext()).updateUserData(UserDataUpdateRequest.builder()
                .dataType(UserDataType.INTERESTED_AGE.getValue())
                .dataContent(MapperUtil.gson().toJson(InterestedAgeRequest.sBuilder()
                        .start(start)
                        .end(end)
                        .build()))
                .immediate(true)
                .resultListener(response -> {
                    if (!response.isSuccess()) {
                        Toast.makeText(getContext(), getString(R.string.age_not_updated), Toast.LENGTH_SHORT).show();
                    }
                })
                .build()));
    }

    private void showProfileDetail() {
        // myProfile is set only after getLoggedInUserData succeeds; a tap before that does nothing.
        if (myProfile == null) return;
        Intent intent = new Intent(getActivity(), ProfileDetailActivity.class);
        intent.putExtra("euid", myProfile.getEncryptedUserId());
        // The detail activity gets the encrypted user id under "euid", and profileImage's
        // transition name drives the shared-element animation.
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), profileImage, ViewCompat.getTransitionName(profileImage)).toBundle());
    }

    public void loadUserData() {
        // The score refresh and the profile fetch are started independently, so either may finish
        // first, and both run on every visible resume.
        refreshAlofaScore();

        // The listener is a static nested class, so it reaches the fragment only through the
        // reference passed here.
        Api.getInstance(getContext()).getLoggedInUserData(new ProfileResultListener(this));
    }

    private void refreshAlofaScore() {
        // The refresh icon keeps spinning from this point until the result is shown.
        Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_opposite);
        rotation.setInterpolator(new LinearInterpolator());
        refreshAlofaScoreImageView.startAnimation(rotation);
        // After the statistics response arrives, a new thread sleeps one second before posting to
        // the UI thread, so the spin lasts at least that long after the answer.
        Api.getInstance(getContext()).getUserStatistics(response -> new Thread(() -> {
            SystemClock.sleep(1000);
            // getActivity returns null if the fragment was detached during the sleep; the result
            // is then dropped and nothing is posted.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // The fragment may have been detached since the check above.
                    if (!isAdded()) return;
                    // Three cases show the same not-calculated text: an unsuccessful response, a
                    // missing object, or a missing score.
                    if (!response.isSuccess() || response.getObject() == null || response.getObject().getAlofaScore() == null) {
                        alofaScoreTextView.setText(getString(R.string.alofa_score_not_calculated_yet));
                    } else {
                        TextUtils.animateTextView(getContext(), 0, response.getObject().getAlofaScore().floatValue(), alofaScoreTextView, 1000);
                    }
                    // The spin stops in both branches. When the fragment was detached, the early
                    // returns skip this step.
                    refreshAlofaScoreImageView.clearAnimation();
                });
            }
        }).start());
    }

    /**
     * Applies a loaded profile to the fragment's views. Its fragment reference is fixed at
     * construction.
     */
    static class ProfileResultListener implements UserBasicProfileResultListener {
        final ProfileFragment fragment;

        ProfileResultListener(ProfileFragment fragment) {
            this.fragment = fragment;
        }

        public void success(Profile profile) {
            // A fragment detached before the answer came has no views to fill; it loads again on resume.
            if (!this.fragment.isAdded()) return;
            this.fragment.myProfile = profile;
            // Glide with the fragment ties the image load to the fragment's lifecycle, and the
            // circle-crop option makes the image round.
            Glide.with(this.fragment).load(this.fragment.myProfile.getQuickImageUrl()).apply(RequestOptions.circleCropTransform()).into(this.fragment.profileImage);
            this.fragment.profileDescription.setText(this.fragment.myProfile.getQuickNameAge());
            // The stored gender code is mapped back to an enum value before the view is updated.
            this.fragment.sexChoiceView.changeInterestedGender(InterestedGenderEnum.get(profile.getInterestedGender()));
            if (profile.getVisibilityMap() != null) {
                // A stored value of 1 leaves the switch unchecked and any other value checks it.
                // Without a visibility map, the switch keeps its current state.
                this.fragment.secretModeSwitchView.checked(profile.getVisibilityAll().intValue() != 1);
            }

            // The stored search distance is always shown in kilometres.
            this.fragment.distanceChoiceView.updateDistance(profile.getSearchDistance(), DistanceUnit.KM);
            this.fragment.ageChoiceView.setAgeData(profile.getInterestedAgeStart(), profile.getInterestedAgeEnd());
            // Each successful load builds a new LookingForSelectionListener bound to this profile,
            // and every switch in the list reports to it.
            this.fragment.switchChoiceCollectionListAdapter.setDataList(SwitchChoiceCollectionUtils.prepareItemList(profile, Objects.requireNonNull(this.fragment.getContext()), new LookingForSelectionListener(this, profile)));
            this.fragment.switchChoiceCollectionListAdapter.notifyDataSetChanged();
            // This is the first point where the adapter is attached to the collection view.
            this.fragment.switchChoiceCollectionView.setAdapter(this.fragment.switchChoiceCollectionListAdapter);
        }

        /**
         * Errors are ignored: the views keep their previous content and myProfile keeps its last
         * value.
         */
        public void onError(String title, String message) {
        }
    }

    /**
     * Applies one switch change to the profile's looking-for codes, sends the whole list and
     * rebuilds the switches. The parent link is only used to reach the fragment.
     */
    static class LookingForSelectionListener implements SwitchChoiceView.OnSelectionChanged {
        final ProfileResultListener parent;
        final Profile profile;

        LookingForSelectionListener(ProfileResultListener parent, Profile profile) {
            this.parent = parent;
            this.profile = profile;
        }

        public void onSelectionChanged(final boolean isSelected, final String code) {
            // Creates the holder and the code list so the edits below always have a list to
            // change. isEmpty is true for both null and empty lists.
            if (this.profile.getLookingForHolder() == null) {
                this.profile.setLookingForHolder(LookingForHolder.builder().build());
            }

            if (CollectionUtils.isEmpty(this.profile.getLookingForHolder().getChildCodes())) {
                this.profile.getLookingForHolder().setChildCodes(Lists.newArrayList());
            }
            // A copy taken before editing, used by the failure rollback below. Each change gets
            // its own copy.
            final List<String> before = Lists.newArrayList(this.profile.getLookingForHolder().getChildCodes());

            // Choosing ALL clears the list and, if selected, fills it with every selectable code;
            // deselecting ALL leaves it empty.
            if (LookingForChildEnum.ALL.getValue().equals(code)) {
                this.profile.getLookingForHolder().getChildCodes().clear();
                if (isSelected) {
                    this.profile.getLookingForHolder().getChildCodes().addAll(LookingForChildEnum.selectables());
                }
            } else {
                // Any other code first removes ALL. For example, with [A, B] and C selected the
                // list becomes [A, B, C], and the contains checks prevent duplicates and removals
                // of absent codes.
                this.profile.getLookingForHolder().getChildCodes().remove(LookingForChildEnum.ALL.getValue());
                if (isSelected && !this.profile.getLookingForHolder().getChildCodes().contains(code)) {
                    this.profile.getLookingForHolder().getChildCodes().add(code);
                } else if (!isSelected && this.profile.getLookingForHolder().getChildCodes().contains(code)) {
                    this.profile.getLookingForHolder().getChildCodes().remove(code);
                }
            }
            // The whole list is sent, not just the changed code, and it is serialised at the
            // moment of sending.
            Api.getInstance(this.parent.fragment.getContext()).updateUserData(UserDataUpdateRequest.builder().dataType(UserDataType.LOOKING_FOR.getValue()).dataContent(MapperUtil.gson().toJson(LookingForDataUpdateRequest.sBuilder().codeList(this.profile.getLookingForHolder().getChildCodes()).build())).immediate(true).resultListener(response -> {
                    if (!response.isSuccess()) {
                        // Rollback restores the list as it was before the change.
                        profile.getLookingForHolder().getChildCodes().clear();
                        profile.getLookingForHolder().getChildCodes().addAll(before);
                    }
                    // A fragment detached before the answer came has no switches to rebuild.
                    if (!parent.fragment.isAdded()) return;

                    // The switches are rebuilt after both success and rollback so they match the
                    // list. Passing this keeps the same listener and profile for later changes.
                    parent.fragment.switchChoiceCollectionListAdapter.setDataList(SwitchChoiceCollectionUtils.prepareItemList(profile, Objects.requireNonNull(parent.fragment.getContext()), this));
                    parent.fragment.switchChoiceCollectionListAdapter.notifyDataSetChanged();
                    parent.fragment.switchChoiceCollectionView.setAdapter(parent.fragment.switchChoiceCollectionListAdapter);
            }).build());
        }
    }
}
