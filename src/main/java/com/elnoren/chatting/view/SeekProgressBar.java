/*
 * A progress bar whose value the user changes by dragging vertically, with a listener told of each
 * new value. Both setProgress and drag moves notify it. Turning movement off leaves touches to
 * ProgressBar.
 */
package com.elnoren.chatting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class SeekProgressBar extends ProgressBar {
    OnProgressChangeListener progressListener = null;
    boolean moveEnabled = true;
    float touchY;

    public SeekProgressBar(Context context) {
        super(context);
    }

    public SeekProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgressListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public boolean isMoveEnabled() {
        return moveEnabled;
    }

    public void setMoveEnable(boolean enabled) {
        this.moveEnabled = enabled;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (progressListener != null) {
            progressListener.onProgressChanged(getProgress());
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!isMoveEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float touchDistanceY = event.getY() - touchY;
                // The step since the last event is scaled by max over height, and moving up raises
                // progress. With height 200 and max 100, a 9 px upward move gives (1 + 9) / 200 ×
                // 100 = 5, so +5. The cast truncates, so a tiny step may add nothing, yet touchY
                // still advances.
                float percentage = (1.0F - touchDistanceY) / getHeight() * getMax();
                int newProgress = getProgress() + (int) percentage;
                super.setProgress(newProgress);
                touchY = event.getY();
                if (progressListener != null) {
                    progressListener.onProgressChanged(getProgress());
                }
                break;
        }
        // Consumes every event while dragging is enabled, so later MOVE events keep arriving here.
        return true;

    }

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }
}
