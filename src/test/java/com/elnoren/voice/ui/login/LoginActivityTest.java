/*
 * End-to-end login journeys on a device from Walk against a local backend from Backend: sign-up by
 * code with the profile step, password login with logout and a token restart, QQ login, password
 * recovery, and a splash that meets a failing config server. Before each test, setUp gets a fresh
 * device and the backend's State; after it, Walk.close tears the device down. The tests check
 * backend state directly (accounts, tokens, passwords, codes) alongside toasts and which activity
 * starts next.
 */
package com.elnoren.voice.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.NetworkState;
import com.elnoren.common.view.CommonInputView;
import com.elnoren.common.view.banner.Banner;
import com.elnoren.server.Account;
import com.elnoren.server.State;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Walk;
import com.elnoren.voice.ui.PerfectPersonInfoActivity;
import com.elnoren.voice.ui.main.MainActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void close() {
        Walk.close();
    }
    private Application app;
    private State state;

    @Before
    public void setUp() {
        app = Walk.device();
        state = Backend.connect().state();
        // Marks the app as opened before, so each launch here is treated as a later start.
        AppConfig.INSTANCE.setFirstOpenApp(false);
    }

    /**
     * Launches the app from scratch and waits for the splash to hand over to the login screen.
     */
    private LoginActivity splashToLogin() throws Exception {
        Walk.launch(app);
        return Walk.next(LoginActivity.class);
    }

    private void loginByPassword(LoginActivity login, String name, String pwd) {
        Walk.type(login, R.id.phone_edit, name);
        Walk.type(login, R.id.pwd_edit, pwd);
        // The agreement must be ticked, or the login button only warns (see the first test).
        Walk.click(login, R.id.agreement_check);
        Walk.click(login, R.id.login_btn);
    }

    /** Job 1: the first start, sign-up by phone + code, the profile, the main screen with banners and rooms. */
    @Test
    public void firstStartSignsUpByCodeAndReachesHome() throws Exception {
        String roomId = Walk.hostRoom("周末派对");
        LoginActivity login = splashToLogin();
        // Switches the form to phone number plus code.
        Walk.click(login, R.id.phone_login_btn);
        // The account count is kept to prove a failed sign-up creates none.
        int accounts = state.accounts.size();
        Walk.click(login, R.id.login_btn);
        // Both fields empty: refused before the agreement is checked.
        assertEquals("手机号和验证码不可为空", ShadowToast.getTextOfLatestToast());
        String mobile = Walk.nextMobile();
        Walk.type(login, R.id.phone_edit, mobile);
        Walk.click(login, R.id.send_vcode_btn);
        // Reads the code the backend issued for this number.
        String code = Walk.code(mobile);
        // Always wrong: whichever of two fixed codes differs from the real one.
        Walk.type(login, R.id.vcode_edit, code.equals("000000") ? "111111" : "000000");
        Walk.click(login, R.id.login_btn);
        // A code is typed but the agreement is not ticked, so the form refuses without sending.
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        Walk.click(login, R.id.agreement_check);
        Walk.click(login, R.id.login_btn);
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(accounts, state.accounts.size());

        Walk.type(login, R.id.vcode_edit, code);
        Walk.click(login, R.id.login_btn);
        // A new number signs up and lands on main; as the user is new, the profile screen opens
        // above it.
        MainActivity main = Walk.next(MainActivity.class);
        Account me = state.byMobile(mobile);
        assertEquals(me.userId, AppConfig.INSTANCE.getUserId());
        assertTrue(AppConfig.INSTANCE.isNewUser());
        PerfectPersonInfoActivity profile = Walk.next(PerfectPersonInfoActivity.class);
        ((CommonInputView) profile.findViewById(R.id.name_et)).setContent("小鹿");
        Walk.click(profile, R.id.tv_submit);
        Backend.await(profile::isFinishing);
        assertEquals("小鹿", me.nickname);
        // Submitting the name sets the backend nickname and clears the new-user flag.
        assertFalse(AppConfig.INSTANCE.isNewUser());

        Walk.awaitItem(main.findViewById(R.id.content_vp), "周末派对");
        // The backend serves two banners.
        Backend.await(() -> ((Banner) main.findViewById(R.id.banner)).getAdapter().getCount() == 2);
        assertTrue(state.byId(me.userId) != null && roomId != null);
    }

    /** Job 2: ID + password, logging out and in again, and a restart with the stored token. */
    @Test
    public void passwordLoginLogoutAndRestartWithToken() throws Exception {
        Account a = state.createAccount(Walk.nextMobile(), "pass12345", "老友");
        LoginActivity login = splashToLogin();
        // Logs in with the user ID as the name; the later login uses the mobile number.
        loginByPassword(login, String.valueOf(a.userId), "wrong-pass");
        Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Walk.type(login, R.id.pwd_edit, "pass12345");
        Walk.click(login, R.id.login_btn);
        Walk.next(MainActivity.class);
        // The stored token is the one the backend issued for this account.
        assertEquals(a.token, AppConfig.INSTANCE.getLoginToken());
        assertEquals("老友", AppConfig.INSTANCE.getLocalUser().getNickname());

        // Clears the token and returns to the login screen.
        NetworkState.INSTANCE.forceLogout();
        assertEquals("", AppConfig.INSTANCE.getLoginToken());
        login = Walk.next(LoginActivity.class);
        loginByPassword(login, a.mobile, "pass12345");
        Walk.next(MainActivity.class);

        // Relaunching with the stored token skips the login and goes straight to main.
        Walk.launch(app);
        Walk.next(MainActivity.class);
    }

    /** QQ login signs up on first use and finds the same account the next time; WeChat needs its client. */
    @Test
    public void qqLoginSignsUpOnceWechatNeedsItsClient() throws Exception {
        // Registers a QQ identity with ShareSDK so the QQ button signs in with it; the unique
        // suffix keeps it apart from other identities.
        ShareSDK.registerAccount(QQ.NAME, "qq-" + Walk.nextMobile(), null, "1", "QQ新人", "");
        LoginActivity login = splashToLogin();
        Walk.click(login, R.id.wx_login_btn);
        // The missing client is reported even though the agreement is not yet ticked.
        assertEquals("您没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        Walk.click(login, R.id.agreement_check);
        Walk.click(login, R.id.qq_login_btn);
        Walk.next(MainActivity.class);
        int userId = AppConfig.INSTANCE.getUserId();
        // The new account takes the QQ nickname.
        assertEquals("QQ新人", state.byId(userId).nickname);
        // The QQ sign-up counts as a new user, so the profile screen opens too.
        Walk.next(PerfectPersonInfoActivity.class);

        NetworkState.INSTANCE.forceLogout();
        login = Walk.next(LoginActivity.class);
        Walk.click(login, R.id.agreement_check);
        Walk.click(login, R.id.qq_login_btn);
        Walk.next(MainActivity.class);
        // The second QQ login finds the same account instead of making another.
        assertEquals(userId, AppConfig.INSTANCE.getUserId());
    }

    /** Job 3: a lost password: the code, a new password of 8-16 characters, then a login with it. */
    @Test
    public void findPasswordThenLogIn() throws Exception {
        Account a = state.createAccount(Walk.nextMobile(), "old-pass-1", "健忘");
        LoginActivity login = splashToLogin();
        Walk.click(login, R.id.tv_forget_pwd);
        FindPwdActivity find = Walk.next(FindPwdActivity.class);
        Walk.type(find, R.id.et_phone_number, a.mobile);
        Walk.click(find, R.id.send_vcode_btn);
        Walk.type(find, R.id.et_code, Walk.code(a.mobile));
        // The first step checks the code before moving on.
        Walk.click(find, R.id.tv_next);
        FindPwdStep2Activity step2 = Walk.next(FindPwdStep2Activity.class);
        // Five characters, below the minimum of 8.
        Walk.type(step2, R.id.et_pwd, "short");
        Walk.click(step2, R.id.tv_save);
        assertEquals("请使用8~16位数字，字母组合密码", ShadowToast.getTextOfLatestToast());
        // Ten characters mixing letters and digits, accepted.
        Walk.type(step2, R.id.et_pwd, "new-pass-2");
        Walk.click(step2, R.id.tv_save);
        Backend.await(step2::isFinishing);
        // The backend now holds the new password.
        assertEquals("new-pass-2", a.password);

        // The login screen from the start is still there underneath and is reused.
        loginByPassword(login, a.mobile, "new-pass-2");
        Walk.next(MainActivity.class);
        // The code used for the reset is no longer held for this number.
        assertNull(state.lastCode(a.mobile));
    }

    /** A wrong code is refused by the first step too; the second step is not reached. */
    @Test
    public void findPasswordRefusesAWrongCode() {
        Account a = state.createAccount(Walk.nextMobile(), "old-pass-1", "健忘");
        // Opens the first step directly, without the splash or login.
        Activity find = Walk.open(FindPwdActivity.class, null);
        Walk.type(find, R.id.et_phone_number, a.mobile);
        Walk.click(find, R.id.send_vcode_btn);
        Walk.type(find, R.id.et_code, Walk.code(a.mobile).equals("000000") ? "111111" : "000000");
        Walk.click(find, R.id.tv_next);
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The first step stays open and the password is unchanged.
        assertFalse(find.isFinishing());
        assertEquals("old-pass-1", a.password);
    }

    /** A config server that answers with an error: the splash goes on to the login all the same. */
    @Test
    public void aConfigAnswerInErrorStillLeadsToTheLogin() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            // A 502 with length -1, so no body.
            ex.sendResponseHeaders(502, -1);
            ex.close();
        });
        broken.start();
        // Setting http.proxyPort to this server's port sends the app's requests here.
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
        try {
            splashToLogin();
        } finally {
            broken.stop(0);
            // Restores the backend's port, so later tests reach it again.
            System.setProperty("http.proxyPort", String.valueOf(Backend.connect().port()));
        }
    }
}
