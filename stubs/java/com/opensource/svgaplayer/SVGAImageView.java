/**
 * Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): an ImageView that "plays" its SVGADrawable. Choice:
 * there is no renderer, so startAnimation finishes at once: it posts the callback's onFinished (so a queue of
 * animations moves on); stopAnimation before that runs finishes right away.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private boolean animating;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        mainHandler.removeCallbacks(finish);
        animating = true;
        mainHandler.post(finish);
    }

    public void stopAnimation() {
        if (animating) {
            mainHandler.removeCallbacks(finish);
            finish.run();
        }
    }
}
