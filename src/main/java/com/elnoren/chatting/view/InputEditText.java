/*
 * An input field that tells a listener when the back key is released, before the input method
 * handles the key. The event then goes on to the normal handling, so default behaviour such as
 * closing the keyboard is kept.
 */
package com.elnoren.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 用来处理输入框返回按钮
 */

public class InputEditText extends MentionEditText {

    /**
     * Stays null until setBackPressListener is called; while null, back presses only get the
     * default handling.
     */
    private BackPressListener backListener;

    public InputEditText(Context context) {
        super(context);
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release (ACTION_UP) of the back key triggers the listener, so each press
        // notifies it once.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backListener != null)
                backListener.onBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setBackPressListener(BackPressListener listener) {
        backListener = listener;
    }

    public interface BackPressListener {
        void onBackPressed();
    }
}
