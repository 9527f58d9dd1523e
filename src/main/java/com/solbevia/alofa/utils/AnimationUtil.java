/*
 * Builds one-second alpha animations for fading views.
 */
package com.solbevia.alofa.utils;

import android.view.animation.AlphaAnimation;

public class AnimationUtil {

    public static AlphaAnimation getFadeInAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000L);
        return alphaAnimation;
    }

    public static AlphaAnimation getFadeOutAnimation() {
        // Starts from the fade-in animation, which runs from 0 to 1 over 1000 ms, and sets reverse
        // repeat mode on it.
        AlphaAnimation alphaAnimation = getFadeInAnimation();
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        return alphaAnimation;
    }
}
