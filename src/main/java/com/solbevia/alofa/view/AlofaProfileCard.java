/*
 * A swipeable profile card. It holds one Profile, shows its quick image and name-age text, and
 * lets taps on the left and right halves page through the profile's image URLs, with a row of dots
 * marking the current one. Binder classes fill the view fields and mSwipeView, and then call
 * onResolved and the other on* methods. Dragging fades the card by distance relative to the card
 * area's diagonal, and a directional swipe reports a vote for this profile through Callback.
 */
package com.solbevia.alofa.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solbevia.alofa.R;
import com.solbevia.alofa.activity.ProfileDetailActivity;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.match.VoteEnum;
import com.solbevia.alofa.utils.PixelUtil;
import com.solbevia.alofa.utils.SwipeViewUtil;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.annotations.Layout;

import java.util.ArrayList;

@Layout(R.layout.alofa_profile_card_view)
public class AlofaProfileCard {

    /**
     * View fields are package-private so the generated binders can set them on bind and null them
     * on unbind.
     */
    ImageView profileImageView;

    LinearLayout imageDotContainer;

    TextView nameAgeTxt;

    ImageView informationImage;

    private Context mContext;

    private Profile mProfile;

    /**
     * imageIndex indexes both dots and the URL list. Example with 3 images at index 1: dot 1 is
     * deselected, the index becomes 0, dot 0 is selected, and URL 0 is loaded. At index 0 nothing
     * happens.
     */
    public void onLeftCardClicked(){
        if(imageIndex>0 && mProfile !=null && mProfile.getProfileImagesByUrl() !=null) {
            dots.get(imageIndex).setSelected(false);
            imageIndex--;
            dots.get(imageIndex).setSelected(true);
            Glide.with(mContext).load(mProfile.getProfileImagesByUrl().get(imageIndex)).into(profileImageView);
        }
    }

    /**
     * The upper limit is size-1. With 3 images the index stops at 2. With a single image no dots
     * exist and the index never moves.
     */
    public void onRightCardClicked(){
        if(mProfile !=null
                && mProfile.getProfileImagesByUrl() !=null
                && imageIndex < mProfile.getProfileImagesByUrl().size()-1) {
            dots.get(imageIndex).setSelected(false);
            imageIndex++;
            dots.get(imageIndex).setSelected(true);
            Glide.with(mContext).load(mProfile.getProfileImagesByUrl().get(imageIndex)).into(profileImageView);
        }
    }

    /**
     * The encrypted user id is passed under the key "euid". Unlike the paging handlers, mProfile
     * is not null-checked here.
     */
    public void onInformationClick(){
        Intent intent = new Intent(mContext, ProfileDetailActivity.class);
        intent.putExtra("euid",mProfile.getEncryptedUserId());
        mContext.startActivity(intent);
    }


    /**
     * Starts at 0, matching the first dot that onResolved marks selected.
     */
    private int imageIndex =0;

    private ArrayList<ImageView> dots = new ArrayList<>();

    /**
     * Only stores references; views exist only once a binder has run bindViews.
     */
    public AlofaProfileCard(Context context, Profile profile, Point cardViewAreaPoint, Callback callback) {
        mContext = context;
        mProfile = profile;
        mCardViewHolderSize = cardViewAreaPoint;

        mCallback = callback;
    }

    /**
     * The main image comes from getQuickImageUrl, not from the URL list. Dots are built only for
     * two or more URLs, one per URL, with the first selected. Each dot gets 5dp right padding, is
     * 10dp tall and has weight 1.
     */
    public void onResolved(){
        if(mProfile !=null && mContext !=null) {
            Glide.with(mContext).load(mProfile.getQuickImageUrl()).into(profileImageView);
            nameAgeTxt.setText(mProfile.getQuickNameAge());

            // Resets transparency left by an earlier drag.
            mSwipeView.setAlpha(1f);

            if(mProfile.getProfileImagesByUrl() !=null && mProfile.getProfileImagesByUrl().size()>1){
                //Create dots.
                for (String str: mProfile.getProfileImagesByUrl()){
                    ImageView imageView = new ImageView(mContext);
                    imageView.setBackgroundResource(R.drawable.swipe_dot_selector);
                    imageView.setPadding(0,0,PixelUtil.dpToPx(mContext,5), 0);
                    if(dots.isEmpty()) {
                        imageView.setSelected(true);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtil.dpToPx(10), 1.0f);

                    imageView.setLayoutParams(layoutParams);

                    imageDotContainer.addView(imageView);

                    dots.add(imageView);
                }
            }

        }
    }

    public void onSwipeCancelState() {
        mSwipeView.setAlpha(1f);
    }

    View mSwipeView;

    private Point mCardViewHolderSize;

    /**
     * SwipeViewUtil.calculateVote maps the swipe direction to a VoteEnum, and the same mapping is
     * used when the card swipes out.
     */
    public void onSwipeInDirectional(SwipeDirection direction) {
        mCallback.onVote(mProfile, SwipeViewUtil.calculateVote(direction));
    }

    public void onSwipeOutDirectional(SwipeDirection direction) {
        mCallback.onVote(mProfile, SwipeViewUtil.calculateVote(direction));
    }

    /**
     * Example: card area 300x400 gives a diagonal of 500. A drag from (0,0) to (150,200) is 250
     * long, so alpha is 1 - 250/500 = 0.5. A drag of 500 or more gives 0 or below.
     */
    public void onSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent) {
        float distanceBetweenTwoCorner = (float) Math.sqrt(Math.pow(mCardViewHolderSize.x, 2) + Math.pow(mCardViewHolderSize.y, 2));

        float dragDistance = (float) Math.sqrt(Math.pow(xCurrent - xStart, 2) + Math.pow(yCurrent - yStart, 2));

        float alphaValue = 1.0f - dragDistance / distanceBetweenTwoCorner;

        mSwipeView.setAlpha(alphaValue);
    }

    public void onSwipingDirection(SwipeDirection direction) {
    }

    /**
     * Set only by the constructor; the directional swipe handlers call it without a null check.
     */
    private Callback mCallback;

    /**
     * Called with the card's profile and the vote derived from the swipe direction.
     */
    public interface Callback{
        void onVote(Profile profile, VoteEnum vote);
    }

}
