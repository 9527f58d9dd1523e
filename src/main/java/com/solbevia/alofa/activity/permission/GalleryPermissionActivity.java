/*
 * Shows the gallery permission screen. After the first layout pass, a looping animation starts:
 * the gallery image slides toward the phone icon while fading, and the icon shakes on each fade
 * cycle. setActivityItems binds the views and the permission group, then wires the buttons. The
 * grant button requests the gallery permissions and finishes with RESULT_FIRST_USER once all of
 * them are granted. The cancel button finishes with RESULT_CANCELED.
 */
package com.solbevia.alofa.activity.permission;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.solbevia.alofa.R;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.permission.PermissionMandatoryMessage;
import com.solbevia.alofa.permission.PermissionRequester;
import com.solbevia.alofa.permission.model.PermissionClassMapType;

public class GalleryPermissionActivity extends BaseActivity {

    private ImageView galleryImageView;
    private ImageView permissionIcon;
    private Button giveGalleryPermissionButton;
    private Button cancelGalleryPermissionButton;

    /**
     * Fixed to GALLERY_PERMISSION in setActivityItems; it supplies both the permission array and
     * the mandatory flag for the request.
     */
    private PermissionClassMapType permissionMap;

    /**
     * The endless animation, cancelled when the screen is destroyed.
     */
    private AnimatorSet animatorSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // permissionIcon is dereferenced right after this call, so it must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        // Width and X are zero until the view is laid out, so the animation target is taken from
        // the first global layout callback instead of here.
        permissionIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Targets the icon's horizontal center: with X 100 and width 64, the
                        // gallery image's left edge moves to 132.
                        animate(permissionIcon.getWidth()/2 + permissionIcon.getX());
                        // Removing the listener keeps later layout passes from stacking another
                        // endless animation set on top of this one.
                        permissionIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
    }

    /**
     * x is an absolute View.X value for the gallery image's left edge, not an offset.
     */
    private void animate(float x) {
        animatorSet = new AnimatorSet();
        // With only an end value, the animator reads the image's current X as its start, and the
        // accelerate interpolator makes the slide speed up toward the icon.
        ObjectAnimator translation = ObjectAnimator.ofFloat(galleryImageView, View.X, x);
        translation.setDuration(2000);
        translation.setInterpolator(new AccelerateInterpolator());
        // Both animators run 2000 ms and repeat forever, so they stay in step and the set never
        // ends on its own; onDestroy cancels it.
        translation.setRepeatCount(ObjectAnimator.INFINITE);

        // Within each 2000 ms cycle, alpha goes from 0 to 1 and then down to 0.5.
        ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(galleryImageView, View.ALPHA, 0.0f, 1.0f, 0.5f);
        fadeInOut.setDuration(2000);
        fadeInOut.setRepeatCount(ObjectAnimator.INFINITE);
        fadeInOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Fires once per fade cycle, every 2000 ms, so the icon shakes each time the image
                // starts over.
                Animation shake = AnimationUtils.loadAnimation(GalleryPermissionActivity.this, R.anim.shake);
                permissionIcon.startAnimation(shake);
            }
        });

        // The 300 ms delay applies once, before both animators start together.
        animatorSet.setStartDelay(300);
        animatorSet.playTogether(translation, fadeInOut);
        animatorSet.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animatorSet != null) animatorSet.cancel();
    }

    @Override
    protected void setActivityItems() {
        giveGalleryPermissionButton = findViewById(R.id.galleryPermissionButton);
        galleryImageView = findViewById(R.id.galleryImageView);
        permissionIcon = findViewById(R.id.androidPhone);
        permissionMap = PermissionClassMapType.GALLERY_PERMISSION;
        cancelGalleryPermissionButton = findViewById(R.id.galleryPermissionCancelButton);

        setEvents();
    }

    private void setEvents() {
        GalleryPermissionActivity activity = this;

        giveGalleryPermissionButton.setOnClickListener(v -> activity.requestGalleryPermission());
        // PermissionManagerActivity treats RESULT_CANCELED as failure of the whole permission
        // flow.
        cancelGalleryPermissionButton.setOnClickListener(v -> {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        });
    }

    private void requestGalleryPermission() {
        GalleryPermissionActivity activity = GalleryPermissionActivity.this;

        // The request carries the gallery permission array, the group's mandatory flag, and the
        // generic title paired with the gallery text.
        activity.requestPermission(PermissionRequester
                .builder()
                .permission(permissionMap.getPermissionArray())
                .isMandatory(permissionMap.isMandatory())
                .mandatoryMessage(PermissionMandatoryMessage.builder()
                        .title(getString(R.string.permission_mandatory_generic_title))
                        .message(getString(R.string.permission_mandatory_gallery_desc))
                        .build())
                .resultListener(
                        (report) -> {
                            // If not every permission is granted, nothing happens here, so the
                            // screen stays open for another try or a cancel.
                            if(report.areAllPermissionsGranted()) {
                                // Any result other than RESULT_CANCELED makes
                                // PermissionManagerActivity run its check again.
                                activity.setResult(Activity.RESULT_FIRST_USER);
                                activity.finish();
                            }
                        }
                )
                .build()
        );
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_content_gallery_permission;
    }
}
