package com.solbevia.alofa.view.sparkbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

/**
 * Image button that pops (shrinks, then springs back past its size) when playAnimation is called
 * and reports the start and end of that animation to its listener. A tap toggles its checked
 * state and reports onClick.
 */
public class SparkButton extends ImageView {

    private static final long ANIMATION_DURATION = 500;

    private SparkEventListener eventListener;
    private boolean checked = false;
    private AnimatorSet animatorSet;

    public SparkButton(Context context) {
        super(context);
        init();
    }

    public SparkButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(view -> {
            checked = !checked;
            if (eventListener != null) {
                eventListener.onClick(this, checked);
            }
        });
    }

    public void setEventListener(SparkEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Starts the pop; the listener is read when the animation starts and ends, so one set right
     * after this call still hears the end.
     */
    public void playAnimation() {
        if (animatorSet != null) {
            // The interrupted pop reports no end; only the new one does.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        setScaleX(1f);
        setScaleY(1f);

        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.7f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.7f);
        ObjectAnimator growX = ObjectAnimator.ofFloat(this, "scaleX", 0.7f, 1f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(this, "scaleY", 0.7f, 1f);
        growX.setInterpolator(new OvershootInterpolator(4f));
        growY.setInterpolator(new OvershootInterpolator(4f));

        AnimatorSet shrink = new AnimatorSet();
        shrink.playTogether(shrinkX, shrinkY);
        shrink.setDuration(ANIMATION_DURATION / 3);
        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(growX, growY);
        grow.setDuration(ANIMATION_DURATION * 2 / 3);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(shrink, grow);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (eventListener != null) {
                    eventListener.onEventAnimationStart(SparkButton.this, checked);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (eventListener != null) {
                    eventListener.onEventAnimationEnd(SparkButton.this, checked);
                }
            }
        });
        animatorSet.start();
    }
}
