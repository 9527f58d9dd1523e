/*
 * Shows the match screen for two profiles passed as serializable extras under the two public keys,
 * as DashboardActivity.informMatch sends them. onCreate validates the extras and finishes with
 * NO_DATA_FOUND when either one is absent. It then wires the buttons, fills both photos and the
 * header, and starts the icon animation. The animation drops the app icon with a bounce and then
 * shatters it with ExplosionField, fading it out instead if that throws. The views come from
 * setActivityItems, which must run before onCreate uses them.
 */
package com.solbevia.alofa.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.solbevia.alofa.R;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.enums.ActivityResultCode;

import tyrantgit.explosionfield.ExplosionField;

public class MatchNotificationActivity extends BaseActivity {

    /**
     * These are the extra keys a sender must use for the voting user's Profile and the matched
     * user's Profile.
     */
    public static final String VOTER_PROFILE_STRING_KEY = "VOTER_PROFILE_STRING_KEY";
    public static final String VOTED_PROFILE_STRING_KEY = "VOTED_PROFILE_STRING_KEY";

    private Button keepPlaying, sendMessage;

    private ImageView userProfileImageView, matchedProfileImageView;

    private TextView matchHeader, itsMatchTextView;

    private ExplosionField mExplosionField;

    private View appIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // This checks only that the keys are present. A key that holds null is caught by the
        // second check below.
        if (!isBundleHaveNecessaryData(bundle)) {
            Crashlytics.log("Empty bundle data!");
            // Ends the screen before any view is touched, reporting NO_DATA_FOUND.
            finishWithResult(ActivityResultCode.NO_DATA_FOUND);
            return;
        }

        Profile votingProfile = (Profile) bundle.getSerializable(VOTER_PROFILE_STRING_KEY);
        Profile votedProfile = (Profile) bundle.getSerializable(VOTED_PROFILE_STRING_KEY);

        if (votingProfile == null || votedProfile == null) {
            Crashlytics.log("Voter-Voted-Null-Match-Notification");
            finishWithResult(ActivityResultCode.NO_DATA_FOUND);
            return;
        }

        // Attached before animate runs, because the animation-end callback explodes the icon
        // through this field.
        mExplosionField = ExplosionField.attach2Window(this);

        keepPlaying.setOnClickListener(v -> finish());
        // Finishing after launching messaging takes this screen off the back stack, so back from
        // the chat skips it.
        sendMessage.setOnClickListener(v -> {
            goToMessagingActivity(votedProfile.getEncryptedUserId());
            finish();
        });

        fillMatchInformation(votingProfile, votedProfile);

        animate();
    }

    private void fillMatchInformation(@NonNull Profile votingProfile, @NonNull Profile votedProfile) {
        // Both photos load asynchronously from each profile's quick image URL and are shown
        // circle-cropped.
        Glide.with(this)
                .load(votingProfile.getQuickImageUrl())
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.circleCropTransform())
                .into(userProfileImageView);

        Glide.with(this)
                .load(votedProfile.getQuickImageUrl())
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.circleCropTransform())
                .into(matchedProfileImageView);

        itsMatchTextView.setText(R.string.its_match);
        // The header names only the matched profile; the voter appears by photo alone.
        matchHeader.setText(String.format(getResources().getString(R.string.its_match_explanation), votedProfile.getFirstName()));
    }

    private void goToMessagingActivity(String encryptedUserId) {
        Intent i = new Intent(this, MessagingActivity.class);
        // The messaging screen receives only the matched user's encrypted id, under the "euid"
        // key.
        i.putExtra("euid", encryptedUserId);
        this.startActivity(i);
    }

    private boolean isBundleHaveNecessaryData(Bundle bundle) {
        // Returns false for a null bundle or when either key is absent.
        return bundle != null && bundle.containsKey(VOTER_PROFILE_STRING_KEY) && bundle.containsKey(VOTED_PROFILE_STRING_KEY);
    }

    private void animate() {
        Animation animUpToBottom = AnimationUtils.loadAnimation(MatchNotificationActivity.this, R.anim.up_to_bottom);
        // The bounce interpolator replaces any interpolator the animation resource defines.
        animUpToBottom.setInterpolator(new BounceInterpolator());

        animUpToBottom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                try {

                    // The explosion starts only once the drop animation has ended.
                    mExplosionField.explode(appIcon);
                } catch (Throwable t) {
                    // Fall back to a simple fade when the explosion effect fails
                    Crashlytics.logException(t);
                    appIcon.clearAnimation();
                    ObjectAnimator anim = ObjectAnimator.ofFloat(appIcon, View.ALPHA, 1, 0);
                    anim.setDuration(500);
                    // With a 500 ms duration and one repeat in the default restart mode, the icon
                    // fades from opaque to transparent twice, about 1000 ms in total, and ends
                    // transparent.
                    anim.setRepeatCount(1);
                    anim.start();

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        appIcon.startAnimation(animUpToBottom);
    }

    @Override
    protected void setActivityItems() {
        keepPlaying = findViewById(R.id.keepPlaying);
        sendMessage = findViewById(R.id.sendMessage);
        // The layout ids firstPerson and secondPerson hold the voter's photo and the matched
        // user's photo respectively.
        userProfileImageView = findViewById(R.id.firstPerson);
        matchedProfileImageView = findViewById(R.id.secondPerson);
        matchHeader = findViewById(R.id.matchHeader);
        itsMatchTextView = findViewById(R.id.itsMatchTextView);
        appIcon = findViewById(R.id.appIcon);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_content_match_notification;
    }
}
