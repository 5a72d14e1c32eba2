/*
 * Robolectric tests of the share wrapper. The first test covers WeChat and QQ authorization
 * reaching a ShareLoginListener. The second covers sharing a room, which is reported to the
 * backend's shares table with a toast that does not repeat on a second share. Each case first sets
 * the platform's account data with ShareSDK.registerAccount. It then waits with Backend.await or
 * Backend.idleFor for the asynchronous results.
 */
package com.elnoren.share.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elnoren.server.Account;
import com.elnoren.server.ImkitApi;
import com.elnoren.share.callback.ShareLoginListener;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /**
     * Keeps the last success as five fields, or the last error message; a cancel leaves both null,
     * which would make the awaits below time out.
     */
    static class Result implements ShareLoginListener {
        List<String> user;
        String error;

        @Override
        public void onLoginSuccess(String openId, String unionId, String gender, String nickname, String face) {
            // The list order openId, unionId, gender, nickname, face is the order the expected
            // lists are written in.
            user = Arrays.asList(openId, unionId, gender, nickname, face);
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }

        @Override
        public void onCancel() {
        }
    }

    @Test
    public void wechatAndQqAuthorizationReachTheListener() {
        MobInitializer.INSTANCE.init(RuntimeEnvironment.getApplication());
        ShareSDK.registerAccount(Wechat.NAME, "wx-open", "wx-union", "0", "微信用户", "http://wx/face.png");
        Result wechat = new Result();
        ShareManager.INSTANCE.authWechat(wechat);
        Backend.await(() -> wechat.user != null);
        // The gender registered as "0" arrives as "2"; the other fields pass through unchanged.
        assertEquals(Arrays.asList("wx-open", "wx-union", "2", "微信用户", "http://wx/face.png"), wechat.user);

        ShareSDK.registerAccount(QQ.NAME, "qq-open", null, "1", "QQ用户", "http://qq/face.png");
        Result qq = new Result();
        ShareManager.INSTANCE.authQq(qq);
        Backend.await(() -> qq.user != null);
        // The null unionId registered for QQ arrives as an empty string, and the gender "1" also
        // arrives as "2".
        assertEquals(Arrays.asList("qq-open", "", "2", "QQ用户", "http://qq/face.png"), qq.user);

        // With every field null the authorization must end in onError, so this waits for error
        // rather than user.
        ShareSDK.registerAccount(QQ.NAME, null, null, null, null, null);
        Result none = new Result();
        ShareManager.INSTANCE.authQq(none);
        Backend.await(() -> none.error != null);
        assertNull(none.user);
    }

    @Test
    public void sharingARoomReportsItAndShowsTheToastOncePerDay() {
        Account amy = Backend.login("13900000301", "amy");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSDK.registerAccount(Wechat.NAME, "wx-open", "wx-union", "0", "微信用户", "http://wx/face.png");

        // Amy is logged in through Backend.login, so the report is expected under her user id,
        // with an entry whose text contains "|42".
        ShareHelper.INSTANCE.shareContent(activity, 1, "http://127.0.0.1/share?id=42", "快来", "房间", "http://icon", "42");
        Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ImkitApi.tables(Backend.connect().state()).shares.get(amy.userId).toString().contains("|42"));

        // Counts the toasts so far, so the next check compares counts rather than the latest
        // toast, which would still read 分享成功.
        int toasts = ShadowToast.shownToastCount();
        ShareHelper.INSTANCE.shareContent(activity, 1, "http://127.0.0.1/share?id=42", "快来", "房间", "http://icon", "42");
        // Runs the main looper, sleeps 500 ms and runs it again, giving a late toast time to
        // appear before the count is compared.
        Backend.idleFor(500);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // no client: nothing is shared, nothing reported
        ShareSDK.registerAccount(QQ.NAME, null, null, null, null, null);
        ShareHelper.INSTANCE.shareContent(activity, 3, "http://127.0.0.1/share?id=43", "快来", "房间", "http://icon", "43");
        Backend.idleFor(500);
        // A count of 1 means neither the repeated share of 42 nor the share of 43 added a second
        // entry for amy.
        assertEquals(1, ImkitApi.tables(Backend.connect().state()).shares.get(amy.userId).size());
    }
}
