/*
 * Attaches LoadHelper to a content view and walks it through content, loading, empty, each error
 * kind and back. Each step checks which child of the wrapper layout is visible and what it says.
 * The offline and expired-token error codes come from real requests, so the test feeds showError
 * the same codes callers get.
 */
package com.elnoren.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.common.R;
import com.elnoren.common.bean.EmojiBean;
import com.elnoren.common.net.Callback;
import com.elnoren.common.net.NetService;
import com.elnoren.server.BackendServer;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadHelperTest {

    /**
     * Returns the last visible child, or null when none is visible; each state is expected to
     * leave exactly one child visible.
     */
    private View shown(ViewGroup loadLayout) {
        View visible = null;
        for (int i = 0; i < loadLayout.getChildCount(); i++) {
            if (loadLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                visible = loadLayout.getChildAt(i);
            }
        }
        return visible;
    }

    private String shownText(ViewGroup loadLayout) {
        View view = shown(loadLayout);
        // Error states are checked by their text, so a missing or non-text view yields "" and
        // fails the comparison.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The error code that a request gets back, as callers hand it to showError. */
    private int errorCodeOf(boolean offline) {
        // The shared server's offline flag is set only for this request and reset after. code
        // stays 0 until onError runs, so the wait relies on error codes being non-zero.
        BackendServer server = Backend.connect();
        server.setOffline(offline);
        int[] code = {0};
        // onSuccess does nothing, so if the request succeeds code stays 0 and the wait never ends.
        NetService.Companion.getInstance(Robolectric.buildActivity(Activity.class).get()).getPersonEmojiList(new Callback<EmojiBean>() {
            @Override
            public boolean isAlive() {
                return true;
            }

            @Override
            public void onSuccess(int c, EmojiBean bean, int extra) {
            }

            @Override
            public void onError(String msg, Throwable throwable, int c) {
                code[0] = c;
            }
        });
        Backend.await(() -> code[0] != 0);
        server.setOffline(false);
        return code[0];
    }

    @Test
    public void showsEachPageState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView content = new TextView(activity);
        content.setText("content");
        root.addView(content);
        activity.setContentView(root);

        LoadHelper helper = new LoadHelper();
        helper.attach(content);
        // attach puts content into a new parent that also holds the state views, so the test
        // inspects that parent.
        ViewGroup layout = (ViewGroup) content.getParent();
        assertEquals(content, shown(layout));

        helper.setState(LoadHelper.LOADING);
        // The loading view is a group whose first child is a ProgressBar.
        assertTrue(((ViewGroup) shown(layout)).getChildAt(0) instanceof ProgressBar);

        helper.showEmpty("暂无中奖纪录~", "快去砸蛋试试手气吧");
        assertEquals("暂无中奖纪录~", ((TextView) shown(layout).findViewById(R.id.common_empty_title)).getText().toString());

        int[] retries = {0};
        // A login is needed for the request in errorCodeOf to be made. With the server offline,
        // its code maps to the no-network text, and one click on that view calls the retry
        // listener once.
        Backend.login("13800000010", "amy");
        helper.showError(errorCodeOf(true), v -> retries[0]++);
        assertEquals("网络连接不可用，点击重试", shownText(layout));
        shown(layout).performClick();
        assertEquals(1, retries[0]);

        helper.showError(Callback.TIMEOUT, v -> retries[0]++);
        assertEquals("网络连接超时，点击重试", shownText(layout));

        // With an unknown token the online request fails with the code that showError maps to the
        // re-login text.
        AppConfig.INSTANCE.setLoginToken("expired");
        helper.showError(errorCodeOf(false), v -> retries[0]++);
        assertEquals("登录已失效，请重新登录", shownText(layout));

        // 1004, the server's unknown-user code, falls through to the generic load-failed text.
        helper.showError(1004, v -> retries[0]++);
        assertEquals("加载失败，点击重试", shownText(layout));

        // State 0 makes the original content the visible child again.
        helper.setState(0);
        assertEquals(content, shown(layout));
    }
}
