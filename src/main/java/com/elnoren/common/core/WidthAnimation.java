/*
 * Animates a view's layout width, starting from the width Android passes to initialize and ending
 * at targetWidth, by rewriting the view's layout params on every frame.
 */
package com.elnoren.common.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class WidthAnimation extends Animation {

    View view;
    int startWidth;
    int targetWidth;
    int initialWidth;
    int initialHeight;

    public WidthAnimation(View view, int startWidth, int targetWidth) {
        this.view = view;
        this.startWidth = startWidth;
        this.targetWidth = targetWidth;
    }

    // 从 initialize 时记录的宽度过渡到 targetWidth
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example: with initialWidth 100, targetWidth 300 and interpolatedTime 0.5, the result is
        // 100 + 100 = 200 pixels; the int cast drops any fraction.
        int newWidth = initialWidth + (int) ((targetWidth - initialWidth) * interpolatedTime);
        params.width = newWidth;
        // Changing params alone does not lay the view out again; requestLayout makes the new width
        // take effect.
        view.requestLayout();
    }


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        this.initialHeight = height;
        this.initialWidth = width;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
