/*
 * Shows matchable profiles as heart markers on a Google map and lets the user like or skip the
 * profile whose marker is selected. Once the map is ready, its callback styles the map, centres it
 * on the last known location and loads profiles. loadMatchableProfiles rebuilds the markers and
 * two shared maps: profileMap, from encrypted user id to profile, and markerMap, from marker to
 * tag. The marker click listener, the vote flow and removeMarker all read these maps. Tapping a
 * marker shows its card and stores it in lastSelectedMarker; a successful vote removes that marker
 * and reloads when fewer than five profiles remain.
 */
package com.solbevia.alofa.dashboard.fragment;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solbevia.alofa.R;
import com.solbevia.alofa.activity.DashboardActivity;
import com.solbevia.alofa.activity.PaymentActivity;
import com.solbevia.alofa.activity.ProfileDetailActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.UserRequestDataGenerator;
import com.solbevia.alofa.api.enums.VoteErrorEnum;
import com.solbevia.alofa.api.listener.UserBasicProfileResultListener;
import com.solbevia.alofa.api.listener.VoteResultListener;
import com.solbevia.alofa.api.model.request.UpdateBulkUserDataRequest;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.base.BaseFragment;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.enums.ActivityRequestCode;
import com.solbevia.alofa.match.VoteEnum;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.AnimationUtil;
import com.solbevia.alofa.utils.MatchingUtil;
import com.solbevia.alofa.utils.SoundUtil;
import com.solbevia.alofa.view.MatchMapProfileCard;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

public class MatchMapFragment extends BaseFragment {

    private GoogleMap alofaMap;
    /**
     * Profiles that have a marker, keyed by encrypted user id; a marker can be selected only if
     * its tag is a key here.
     */
    Map<String, Profile> profileMap;
    /**
     * Holds the tag of every marker added through addMarker, including the main_user marker for
     * the user's own position, which has no entry in profileMap.
     */
    private Map<Marker, String> markerMap;
    private Group matchMapCardGroup;

    MapView alofaMapView;
    /**
     * The marker whose card is shown and which the vote buttons act on; null when nothing is
     * selected or after that marker is removed.
     */
    Marker lastSelectedMarker;
    private MatchMapProfileCard mapMatchProfileCard;
    private FloatingActionButton likeButton, dislikeButton;
    private ConstraintLayout mapViewWarningLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // content comes from BaseFragment and is kept across view recreation, so the layout is
        // inflated and logEvent called only the first time.
        if (null == content) {
            content = (ViewGroup) inflater.inflate(R.layout.fragment_content_match_map, container, false);
            logEvent();
        }
        final Profile lastDataProfile = UserManager.getInstance(getContext()).getLastKnownProfileData();
        // Without a cached profile, the logged-in user's data is fetched. On error null is passed,
        // so only the saved acknowledge flag decides whether the warning is shown.
        if (lastDataProfile == null) {
            Api.getInstance(getContext()).getLoggedInUserData(new UserBasicProfileResultListener() {
                @Override
                public void success(Profile profile) {
                    processProfileRelatedControls(profile);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    processProfileRelatedControls(null);
                }
            });
        } else {
            processProfileRelatedControls(lastDataProfile);
        }

        mapMatchProfileCard = content.findViewById(R.id.matchMapPCard);
        mapMatchProfileCard.setOnClickListener(cardView -> {
            Intent enterProfileIntent = new Intent(getContext(), ProfileDetailActivity.class);
            // Looks up the profile through the selected marker's tag and passes its encrypted id
            // as euid; the result comes back under the map match request code.
            enterProfileIntent.putExtra("euid", profileMap.get(markerMap.get(lastSelectedMarker)).getEncryptedUserId());
            startActivityForResult(enterProfileIntent, ActivityRequestCode.START_SHOW_PROFILE_FROM_MAP_MATCH.getValue());
        });

        likeButton = content.findViewById(R.id.matchMapLikeButton);
        dislikeButton = content.findViewById(R.id.matchMapDislikeButton);

        likeButton.setOnClickListener((View view) -> {
            // Each tap plays the chime before the vote is sent.
            SoundUtil.play(getActivity(), R.raw.chime_done);
            voteLastSelected(VoteEnum.LIKE);
        });
        dislikeButton.setOnClickListener((View view) -> {
            SoundUtil.play(getActivity(), R.raw.chime_done);
            voteLastSelected(VoteEnum.SKIP);
        });

        matchMapCardGroup = content.findViewById(R.id.matchMapCardGroup);
        matchMapCardGroup.setVisibility(View.GONE);

        // Both maps are created anew on each onCreateView, before the map callback can add
        // markers.
        profileMap = new HashMap<>();
        markerMap = new HashMap<>();

        alofaMapView = content.findViewById(R.id.alofaMapView);
        // MapView needs its lifecycle forwarded; onCreate and onResume are called here at once so
        // the map starts drawing, and later resumes come through onResume.
        alofaMapView.onCreate(savedInstanceState);
        alofaMapView.onResume();

        try {
            MapsInitializer.initialize(this.getActivity().getApplicationContext());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Runs once the map is ready. Style, camera, markers and the click listener are set only
        // here, because alofaMap stays null until this point.
        alofaMapView.getMapAsync(googleMap -> {
            alofaMap = googleMap;
            alofaMap.getUiSettings().setZoomControlsEnabled(true);
            alofaMap.getUiSettings().setMapToolbarEnabled(false);

            alofaMap.setOnMarkerClickListener(marker -> {
                // Restores the red icon of the previous selection before the new one turns yellow.
                if (lastSelectedMarker != null && lastSelectedMarker.isVisible()) {
                    lastSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_heart_red));
                }
                // Only markers whose tag has a profile open the card, so tapping the main_user
                // marker keeps the old selection. Returning false keeps the map's default
                // marker-tap behaviour.
                if (marker.getTag() instanceof String && profileMap.containsKey(marker.getTag())) {
                    mapMatchProfileCard.startAnimation(AnimationUtil.getFadeOutAnimation());
                    mapMatchProfileCard.setProfile(profileMap.get(marker.getTag()));
                    matchMapCardGroup.setVisibility(View.VISIBLE);
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_heart_yellow));
                    lastSelectedMarker = marker;
                }
                return false;
            });

            updateStyle();
            zoomToLastKnownLocation();
            loadMatchableProfiles();
        });

        return content;
    }

    private void processProfileRelatedControls(Profile profile) {
        mapViewWarningLayout = content.findViewById(R.id.mapViewWarningLayout);
        // The warning shows while the saved flag is N, which is also its default, or when the
        // profile has map visibility 0. Example: flag Y with visibility 1 hides it, but flag Y
        // with visibility 0 still shows it.
        if ("N".equals(AppPreference.getInstance(getContext()).getStr(PreferenceType.MAP_VIEW_WARNING_ACKNOWLEDGE_STATUS, "N"))
                || (profile != null && profile.getVisibilityMap() != null && profile.getVisibilityMap() == 0)) {
            content.findViewById(R.id.buttonMapViewAcknowledge).setOnClickListener(view -> {
                UserRequestDataGenerator requestDataGenerator = new UserRequestDataGenerator();
                JSONArray requestArray = requestDataGenerator.combine(requestDataGenerator.encapsulate("visibility_map", requestDataGenerator.prepareVisibilityMapRequest(1), true));
                // Sends visibility_map set to 1 and ignores the result; the flag is saved and the
                // layout hidden at once, without waiting for the server.
                Api.getInstance(getContext()).updateBulkUserData(UpdateBulkUserDataRequest.builder()
                        .requestArray(requestArray)
                        .resultListener(result -> {
                        }).build());
                AppPreference.getInstance(getContext()).save(PreferenceType.MAP_VIEW_WARNING_ACKNOWLEDGE_STATUS, "Y");
                mapViewWarningLayout.setVisibility(View.GONE);
            });
            mapViewWarningLayout.setVisibility(View.VISIBLE);
        } else {
            mapViewWarningLayout.setVisibility(View.GONE);
        }
    }

    private void voteLastSelected(@NonNull VoteEnum ourVote) {
        // Voting needs a selected marker.
        if (null == lastSelectedMarker) {
            return;
        }

        // Fades the card from transparent to opaque; the buttons disappear as the animation
        // starts, and the whole card group is hidden when it ends.
        mapMatchProfileCard.setVisibility(View.VISIBLE);
        mapMatchProfileCard.setAlpha(0.f);
        mapMatchProfileCard.animate()
                .alpha(1.f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        likeButton.setVisibility(View.GONE);
                        dislikeButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        matchMapCardGroup.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        Profile profile = profileMap.get(markerMap.get(lastSelectedMarker));
        // The marker is captured now because lastSelectedMarker can change or be cleared before
        // the asynchronous vote result arrives.
        final Marker votedMarker = lastSelectedMarker;
        ((DashboardActivity)getActivity()).showVoteInfo(profile, ourVote);
        MatchingUtil.voteUser(getContext(), profile, ourVote, new VoteResultListener() {
            @Override
            public void onSuccess(boolean isMatchSuccess, Profile ourProfile, Profile theirProfile) {
                removeMarker(votedMarker);
                // Example: with five profiles loaded, one successful vote leaves four, so the list
                // is fetched again and the map rebuilt.
                if (profileMap.size() < 5) {
                    loadMatchableProfiles();
                }
                if (isMatchSuccess) {
                    ((DashboardActivity)getActivity()).informMatch(ourProfile, theirProfile);
                }
            }

            @Override
            public void onVoteError(VoteErrorEnum voteErrorResponse) {
                // Only the vote limit error shows a dialog; other vote errors and request failures
                // change nothing on screen.
                if (VoteErrorEnum.VOTE_LIMIT_FULL == voteErrorResponse) {
                    Dialog errorDialog = MatchingUtil.prepareErrorDialog(getContext(), voteErrorResponse, responseWithType -> {
                        // A successful dialog response with the message PAYMENT opens the payment
                        // screen with the payment system and product extras.
                        if (responseWithType.isSuccess() && responseWithType.getMessage().equals("PAYMENT")) {
                            Intent intentPayment = new Intent(getActivity(), PaymentActivity.class);
                            intentPayment.putExtra("payment_system", "g");
                            intentPayment.putExtra("product_id", "prod_inapp_unlimited");
                            startActivity(intentPayment);
                        }
                    });
                    if (null != errorDialog) {
                        errorDialog.show();
                    }
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String msg) {

            }
        });
    }

    private void zoomToLastKnownLocation() {
        Location lastKnownLocation = MatchingUtil.getLastKnownLocation(getActivity());
        if(null != lastKnownLocation) {
            LatLng locationForCamera = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            // Two camera animations target the same point: first a plain zoom of 13, then a tilted
            // view at zoom 15 with bearing 90.
            alofaMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationForCamera, 13));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()))
                    .zoom(15f)
                    .bearing(90)
                    .tilt(40)
                    .build();

            alofaMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // The user's own marker is tagged main_user, which has no profile, so clearMap leaves
            // it on the map and it cannot be selected.
            addMarker("main_user", new MarkerOptions().position(locationForCamera).title(getString(R.string.you_are_here)).icon(BitmapDescriptorFactory.fromResource(R.drawable.shape_32_yellow)));
        }
    }

    private Marker addMarker(String tag, MarkerOptions markerOptions) {
        // The tag is stored both on the marker, where the click listener reads it, and in
        // markerMap, where voting and removal look it up.
        Marker m = alofaMap.addMarker(markerOptions);
        m.setTag(tag);

        markerMap.put(m, tag);

        return m;
    }

    final void removeMarker(Marker marker) {
        // A marker unknown to markerMap is still deselected and removed from the map.
        if (markerMap.containsKey(marker)) {
            profileMap.remove(markerMap.get(marker));
            markerMap.remove(marker);
        }

        if (lastSelectedMarker == marker) {
            lastSelectedMarker = null;
        }
        marker.remove();
    }

    private void updateStyle() {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            alofaMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.map_style_retro_1));
        } catch (Resources.NotFoundException e) {
            Crashlytics.logException(e);
        }
    }

    private void clearMap() {
        // Removes only markers whose tag has a profile, so the main_user marker stays; markerMap
        // itself is not emptied here.
        for (Map.Entry<Marker, String> markerEntry : markerMap.entrySet()) {
            if (profileMap.containsKey(markerEntry.getValue())) {
                markerEntry.getKey().remove();
            }
        }

        profileMap.clear();
        lastSelectedMarker = null;
    }

    final void loadMatchableProfiles() {
        // The card is hidden first because the selection it shows is dropped when the map is
        // rebuilt.
        matchMapCardGroup.setVisibility(View.GONE);

        // isAdded guards the activity lookup; a detached fragment only clears the profile markers.
        if (isAdded()) {
            MatchingUtil.loadMatchableProfiles(Objects.requireNonNull(getActivity()), result -> {
                // The map is cleared even when the request fails, which leaves no profile markers
                // in that case.
                clearMap();
                if (result.isSuccess()) {
                    for (Profile matchedProfile : result.getObject()) {
                        // Profiles missing either coordinate get no marker and are not kept in
                        // profileMap, so they cannot be voted on.
                        if (null != matchedProfile.getLastLatitude() && null != matchedProfile.getLastLongitude()) {
                            addMarker(matchedProfile.getEncryptedUserId(), new MarkerOptions().position(new LatLng(matchedProfile.getLastLatitude(), matchedProfile.getLastLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_heart_red)));
                            profileMap.put(matchedProfile.getEncryptedUserId(), matchedProfile);
                        }
                    }
                }
            });
        } else {
            clearMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is not the visible page, the map is not resumed and no profiles are
        // loaded. Before the map is ready, its callback loads them instead.
        if (!getUserVisibleHint()) {
            return;
        }

        alofaMapView.onResume();
        if (alofaMap != null) {
            loadMatchableProfiles();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView needs the host's pause, destroy and low-memory calls forwarded to it, as done
        // here and in the two methods below.
        alofaMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alofaMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        alofaMapView.onLowMemory();
    }
}
