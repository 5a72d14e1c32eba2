/*
 * An image view that builds, in each constructor, an animator which scales the view evenly from
 * full size to half and back. Each frame writes the animated value to both scale axes, so the
 * image shrinks and regrows about its pivot.
 */
package com.elnoren.gift.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GiftImageView extends AppCompatImageView {

    private ValueAnimator pulseAnimator;


    public GiftImageView(Context context) {
        super(context);
        initAnimator();
    }

    public GiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public GiftImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    private void initAnimator() {
        if (pulseAnimator == null) {
            // The keyframes 1, 0.5, 1 make each cycle end at the scale where it began, so
            // restarting a repeat causes no visible jump.
            pulseAnimator = ValueAnimator.ofFloat(1.f, .5f, 1.f);
        }
        pulseAnimator.setDuration(2000);
        pulseAnimator.setStartDelay(200);
        // Ten repeats mean eleven cycles in all: about 22 seconds of pulsing after the 200 ms
        // start delay.
        pulseAnimator.setRepeatCount(10);
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });
    }

    public void startPulse() {
    }

    public void stopPulse() {
    }
}
