/*
 * Scrolls queued views ("barrages") from right to left across one horizontal line, pausing each
 * near the left edge before it leaves. Views may be queued from any thread with addBarrage. A task
 * on the main looper runs about every millisecond while the line is attached to a window. Each
 * tick adds at most one queued view, placed at the right edge, and moves only the first child 30
 * pixels left. The first child is removed once it is fully off the left edge, so the next child
 * becomes the one that moves.
 */
package com.elnoren.chatting.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BarrageLine extends FrameLayout {
    private int lineWidth;
    /**
     * A concurrent queue, so producers on other threads can offer views while the main-thread tick
     * polls them.
     */
    private ConcurrentLinkedQueue<View> pendingViews = new ConcurrentLinkedQueue<>();
    private int maxBarrages = 20;
    private int lineHeight = 330;
    /**
     * Milliseconds the leading view waits once it is within 30 pixels of the left edge.
     */
    private long stayTime = 2500L;
    /**
     * Set when the pause for the current first child ends, so later ticks take the else branch and
     * keep moving it; it is cleared when that child is recycled.
     */
    private boolean holding = false;
    private Handler handler;
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            addNextView();
            moveViews();
            // Reposts itself, so ticks continue until stopScroll removes the callback.
            handler.postDelayed(this, 1);
        }
    };
    /**
     * Zero means the pause for the first child has not started yet.
     */
    private long holdStartTime = 0l;

    public BarrageLine(Context context) {
        this(context, null);
    }

    public BarrageLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept as the starting translation for new views, so each one enters just past the right
        // edge.
        lineWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(lineWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    public void addBarrage(View view) {
        pendingViews.offer(view);
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }

    private void startScroll() {
        handler.post(scrollTask);
    }

    private void addNextView() {
        if (pendingViews.isEmpty()) {
            return;
        }
        View nextView = pendingViews.poll();
        // Both specs of 0 mean UNSPECIFIED, so the view reports its natural width. That width is
        // kept as an Integer tag for the off-screen check.
        nextView.measure(0, 0);
        nextView.setTag(nextView.getMeasuredWidth());
        addView(nextView);
        nextView.setTranslationX(lineWidth);
    }

    private void moveViews() {
        if (getChildCount() == 0) {
            return;
        }
        // Only index 0 moves; later children stay at lineWidth until the children before them are
        // removed.
        View firstView = getChildAt(0);
        if (firstView.getX() < 30 && !holding) {
            if (holdStartTime == 0) {
                // First tick in the zone starts the timer without moving the view.
                holdStartTime = System.currentTimeMillis();
            } else {
                long holdTime = System.currentTimeMillis() - holdStartTime;
                // With stayTime 2500, the view holds until 2500 ms have passed. Then it moves 30
                // pixels and holding makes the next ticks move it. For example, a 200-pixel view
                // at translation 0 is removed after 7 moves, at -210.
                if (holdTime >= stayTime) {
                    holding = true;
                    holdStartTime = 0;
                    firstView.setTranslationX(firstView.getTranslationX() - 30);
                    // The right edge is at translationX plus width; at or below 0 the view is
                    // fully off screen.
                    if (firstView.getTranslationX() + (Integer) firstView.getTag() <= 0) {
                        recycleView(firstView);
                        holding = false;
                    }
                }
            }
        } else {
            firstView.setTranslationX(firstView.getTranslationX() - 30);
            if (firstView.getTranslationX() + (Integer) firstView.getTag() <= 0) {
                recycleView(firstView);
                holding = false;
            }
        }
    }

    private void recycleView(View view) {
        view.setVisibility(GONE);
        removeView(view);
    }

    private void stopScroll() {
        if (handler != null) {
            handler.removeCallbacks(scrollTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }
}
