/* Stand-in for the AVLoadingIndicatorView loading-animation library (not served): a plain view drawing a
 * spinning arc; show() makes it visible and spins it, hide() stops it and hides it. */
package com.wang.avi;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AVLoadingIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ObjectAnimator mSpin = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);

    /**
     * Unlike the library, this ignores the indicatorName and indicatorColor attributes in attrs
     * and always draws the same gray spinning arc.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.GRAY);
        mSpin.setDuration(1000);
        mSpin.setRepeatCount(ValueAnimator.INFINITE);
        mSpin.setInterpolator(new LinearInterpolator());
    }

    public void show() {
        setVisibility(VISIBLE);
        mSpin.start();
    }

    public void hide() {
        mSpin.cancel();
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, 0, 270, false, mPaint);
    }
}
