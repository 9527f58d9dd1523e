package com.solbevia.alofa.view.sparkbutton;

import android.widget.ImageView;

/**
 * Told about taps on a SparkButton and about the start and end of its animation; buttonState is
 * the button's checked state at that moment.
 */
public interface SparkEventListener {

    void onClick(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
