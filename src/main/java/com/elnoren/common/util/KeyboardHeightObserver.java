/*
 * At construction, registers a global layout listener on the activity's decor view. On each layout
 * it compares the visible frame height with the last recorded height. A shrink of more than 200
 * pixels is reported as shown, and a growth of more than 200 as hidden, each with the difference.
 * The listener may be set later; changes that happen before then are still recorded but not
 * reported.
 */
package com.elnoren.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's visible frame and reports soft keyboard show/hide height changes.
 */
public class KeyboardHeightObserver {
    /**
     * Zero means nothing has been measured yet, so the first layout only records the height.
     */
    int lastHeight;
    private View decorView;
    private KeyboardHeightListener listener;

    public KeyboardHeightObserver(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                if (lastHeight == 0) {
                    lastHeight = height;
                    return;
                }
                if (lastHeight == height) {
                    return;
                }
                // For example, 1800 to 1000 reports shown with 800. A change of 200 or less leaves
                // lastHeight as it was, so 1800 to 1700 to 1550 reports 250 at the second step.
                if (lastHeight - height > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - height);
                    }
                    lastHeight = height;
                } else if (height - lastHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(height - lastHeight);
                    }
                    lastHeight = height;
                }
            }
        });
    }

    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
