package com.solbevia.alofa.dashboard.fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solbevia.alofa.api.listener.UserBasicProfileResultListener;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.enums.DistanceUnit;
import com.solbevia.alofa.enums.InterestedGenderEnum;
import com.solbevia.alofa.utils.SwitchChoiceCollectionUtils;

import java.util.Objects;

/**
 * Callback for the logged-in user's profile. It stores the profile on the fragment and fills every
 * preference view from it.
 */
class ProfileFragment$1 implements UserBasicProfileResultListener {
   final ProfileFragment fragment;

   ProfileFragment$1(ProfileFragment fragment) {
      this.fragment = fragment;
   }

   public void success(Profile profile) {
      // A fragment detached before the answer came has no views to fill; it loads again on resume.
      if (!this.fragment.isAdded()) return;
      this.fragment.myProfile = profile;
      Glide.with(this.fragment).load(this.fragment.myProfile.getQuickImageUrl()).apply(RequestOptions.circleCropTransform()).into(this.fragment.profileImage);
      this.fragment.profileDescription.setText(this.fragment.myProfile.getQuickNameAge());
      this.fragment.sexChoiceView.changeInterestedGender(InterestedGenderEnum.get(profile.getInterestedGender()));
      // Only the presence of the visibility map is checked, but the value is read from
      // getVisibilityAll. A value of 1 means visible, so secret mode is off.
      if (profile.getVisibilityMap() != null) {
         this.fragment.secretModeSwitchView.checked(profile.getVisibilityAll().intValue() != 1);
      }

      // Distance is always shown in kilometres.
      this.fragment.distanceChoiceView.updateDistance(profile.getSearchDistance(), DistanceUnit.KM);
      this.fragment.ageChoiceView.setAgeData(profile.getInterestedAgeStart(), profile.getInterestedAgeEnd());
      // The listener is bound to this profile object, so switch edits change the profile now held
      // in myProfile.
      this.fragment.switchChoiceCollectionListAdapter.setDataList(SwitchChoiceCollectionUtils.prepareItemList(profile, Objects.requireNonNull(this.fragment.getContext()), new ProfileFragment$1$1(this, profile)));
      this.fragment.switchChoiceCollectionListAdapter.notifyDataSetChanged();
      this.fragment.switchChoiceCollectionView.setAdapter(this.fragment.switchChoiceCollectionListAdapter);
   }

   /**
    * Errors are ignored. The views keep whatever they showed before.
    */
   public void onError(String title, String message) {
   }
}
