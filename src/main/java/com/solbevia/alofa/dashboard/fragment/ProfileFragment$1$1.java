package com.solbevia.alofa.dashboard.fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.common.collect.Lists;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.LookingForChildEnum;
import com.solbevia.alofa.api.enums.UserDataType;
import com.solbevia.alofa.api.model.request.LookingForDataUpdateRequest;
import com.solbevia.alofa.api.model.request.UserDataUpdateRequest;
import com.solbevia.alofa.data.LookingForHolder;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.utils.MapperUtil;
import com.solbevia.alofa.utils.SwitchChoiceCollectionUtils;
import com.solbevia.alofa.view.SwitchChoiceView;

import java.util.List;
import java.util.Objects;

/**
 * Listener for the "looking for" switches. It changes the profile's child-code list in place,
 * sends the whole list, and then rebuilds the switch list from the result.
 */
class ProfileFragment$1$1 implements SwitchChoiceView.OnSelectionChanged {
   final ProfileFragment$1 parent;
   final Profile profile;

   ProfileFragment$1$1(ProfileFragment$1 parent, Profile profile) {
      this.parent = parent;
      this.profile = profile;
   }

   public void onSelectionChanged(final boolean isSelected, final String code) {
      // The holder and its list are created lazily, so the edits below never hit null.
      if (this.profile.getLookingForHolder() == null) {
         this.profile.setLookingForHolder(LookingForHolder.builder().build());
      }

      if (CollectionUtils.isEmpty(this.profile.getLookingForHolder().getChildCodes())) {
         this.profile.getLookingForHolder().setChildCodes(Lists.newArrayList());
      }
      final List<String> before = Lists.newArrayList(this.profile.getLookingForHolder().getChildCodes());

      // Choosing ALL replaces the list with every selectable code. Clearing ALL leaves the list
      // empty.
      if (LookingForChildEnum.ALL.getValue().equals(code)) {
         this.profile.getLookingForHolder().getChildCodes().clear();
         if (isSelected) {
            this.profile.getLookingForHolder().getChildCodes().addAll(LookingForChildEnum.selectables());
         }
      } else {
         // Any single choice drops ALL, so ALL and single codes never sit in the list together.
         this.profile.getLookingForHolder().getChildCodes().remove(LookingForChildEnum.ALL.getValue());
         // The contains checks keep codes unique. A repeated event with the same state changes
         // nothing.
         if (isSelected && !this.profile.getLookingForHolder().getChildCodes().contains(code)) {
            this.profile.getLookingForHolder().getChildCodes().add(code);
         } else if (!isSelected && this.profile.getLookingForHolder().getChildCodes().contains(code)) {
            this.profile.getLookingForHolder().getChildCodes().remove(code);
         }
      }
      Api.getInstance(this.parent.fragment.getContext()).updateUserData(UserDataUpdateRequest.builder().dataType(UserDataType.LOOKING_FOR.getValue()).dataContent(MapperUtil.gson().toJson(LookingForDataUpdateRequest.sBuilder().codeList(this.profile.getLookingForHolder().getChildCodes()).build())).immediate(true).resultListener(response -> {
            if (!response.isSuccess()) {
               // Rollback restores the list as it was before the change.
               profile.getLookingForHolder().getChildCodes().clear();
               profile.getLookingForHolder().getChildCodes().addAll(before);
            }
            // A fragment detached before the answer came has no switches to rebuild.
            if (!parent.fragment.isAdded()) return;

            // The list is rebuilt after every response, passing this same listener again, so the
            // switches show the list as it is now.
            parent.fragment.switchChoiceCollectionListAdapter.setDataList(SwitchChoiceCollectionUtils.prepareItemList(profile, Objects.requireNonNull(parent.fragment.getContext()), this));
            parent.fragment.switchChoiceCollectionListAdapter.notifyDataSetChanged();
            parent.fragment.switchChoiceCollectionView.setAdapter(parent.fragment.switchChoiceCollectionListAdapter);
      }).build());
   }
}
