package com.solbevia.alofa.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class TextUtils {

    private TextUtils() {
    }

    /**
     * Counts the number shown in the text view from initialValue to finalValue over the duration,
     * with at most one decimal in the context's locale.
     */
    public static void animateTextView(Context context, float initialValue, float finalValue,
                                       final TextView textView, long duration) {
        final DecimalFormat format = new DecimalFormat("0.#",
                DecimalFormatSymbols.getInstance(context.getResources().getConfiguration().locale));
        ValueAnimator animator = ValueAnimator.ofFloat(initialValue, finalValue);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> textView.setText(format.format(animation.getAnimatedValue())));
        animator.start();
    }
}
