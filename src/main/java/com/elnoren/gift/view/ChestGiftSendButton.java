/*
 * Counts repeated gift sends on a chest button and reports when the sending stops. Each sendGift
 * call stores the listener, raises the shown count and restarts a three-second countdown. Only
 * when a countdown runs out with no further send does the inner timer reset the count, hide the
 * button and call the listener with this view. Detaching from the window cancels the timer and
 * clears the handler's pending messages.
 */
package com.elnoren.gift.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.gift.R;

public class ChestGiftSendButton extends FrameLayout implements View.OnClickListener {

    /**
     * Sends since the last countdown finished; it is shown as "x N" and reset to 0 only in
     * onFinish.
     */
    private int count = 0;
    ChestFinishListener listener;
    TextView giftCountView;
    private Handler handler;

    /**
     * 3000 ms in total with 100 ms ticks; the ticks do nothing, so only the finish has an effect.
     */
    private ChestCountDownTimer timer = new ChestCountDownTimer(3000, 100);

    public ChestGiftSendButton(Context context) {
        super(context);
        initView(context);
    }

    public ChestGiftSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChestGiftSendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        handler = new Handler(context.getMainLooper());
        LayoutInflater.from(context).inflate(R.layout.gift_button_chest_gift_send, this);
        // Hidden until the first send.
        setVisibility(GONE);
        giftCountView = findViewById(R.id.tv_time);
    }

    @Override
    public void onClick(View v) {

    }

    private void bumpCount() {
        count += 1;
        giftCountView.setText("x " + count);
        setVisibility(VISIBLE);
        // Cancelling before starting lets each send push the deadline back: sends at 0 s and 2 s
        // finish at 5 s, not at 3 s.
        timer.cancel();
        timer.start();
    }

    public void sendGift(ChestFinishListener listener) {
        // Only the latest listener is kept; an earlier one is replaced and is not called.
        this.listener = listener;
        bumpCount();
    }

    public void clearPendingMessages() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearPendingMessages();
        // Cancelled here so onFinish does not change visibility or call the listener after the
        // view has left the window.
        timer.cancel();
    }

    private class ChestCountDownTimer extends CountDownTimer {

        private ChestCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            count = 0;
            setVisibility(GONE);
            if (null != listener) {
                listener.onChestFinished(ChestGiftSendButton.this);
            }
        }
    }

    public interface ChestFinishListener {
        void onChestFinished(FrameLayout chestGiftSendButton);
    }
}
