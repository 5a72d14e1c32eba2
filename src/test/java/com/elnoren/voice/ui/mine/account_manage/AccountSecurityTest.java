/*
 * Drives the account-security screens under Robolectric against the test backend: binding and
 * changing the phone, setting the password, unbinding QQ and cancelling the account. Each test
 * signs a user in, either through Mine.signIn or through the login screen's QQ button. It then
 * reaches screens by ARouter routes or clicks, and creates each next activity from the intent the
 * app started. Verification codes are mostly fetched through Mine.code, which asks the screen to
 * send one and types what the backend issued. Each test ends by checking both what the screens
 * show and the backend's Account records.
 */
package com.elnoren.voice.ui.mine.account_manage;

import static com.elnoren.voice.ui.mine.Mine.click;
import static com.elnoren.voice.ui.mine.Mine.clickInDialog;
import static com.elnoren.voice.ui.mine.Mine.code;
import static com.elnoren.voice.ui.mine.Mine.next;
import static com.elnoren.voice.ui.mine.Mine.started;
import static com.elnoren.voice.ui.mine.Mine.text;
import static com.elnoren.voice.ui.mine.Mine.toast;
import static com.elnoren.voice.ui.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.MineApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Walk;
import com.elnoren.voice.ui.PerfectPersonInfoActivity;
import com.elnoren.voice.ui.main.MainActivity;
import com.elnoren.voice.ui.login.LoginActivity;
import com.elnoren.voice.ui.mine.Mine;
import com.elnoren.voice.ui.mine.pwd.PwdSettingActivity;
import com.elnoren.voice.ui.mine.setting.UserSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    /**
     * Navigates by route rather than by a click. next then requires the started intent to target
     * AccountSettingActivity and creates that activity from it, so a route that maps elsewhere
     * fails the assertion.
     */
    private static AccountSettingActivity accountSetting() {
        ARouter.getInstance().build("/app/accountSetting").navigation();
        return next(AccountSettingActivity.class);
    }

    /**
     * Runs Walk.close after every test, including tests that never used Walk directly.
     */
    @After
    public void close() {
        Walk.close();
    }

    /** A new user signed up with the login screen's QQ button; the Mine tab stores own_info. */
    private static Account qqSignUp(String openId) throws Exception {
        // Registers the QQ identity with the share SDK before the app is launched. Callers build
        // the openId from Walk.nextMobile, so each call uses an id no earlier call used.
        ShareSDK.registerAccount(QQ.NAME, openId, null, "1", "QQ用户", "");
        Application app = Walk.device();
        // Cleared before launch; the test then expects LoginActivity as the next screen.
        AppConfig.INSTANCE.setFirstOpenApp(false);
        Walk.launch(app);
        LoginActivity login = Walk.next(LoginActivity.class);
        // The agreement box is checked before the QQ button is clicked.
        Walk.click(login, R.id.agreement_check);
        Walk.click(login, R.id.qq_login_btn);
        MainActivity main = Walk.next(MainActivity.class);
        // The profile-completion screen that follows sign-up is opened but not used; the test goes
        // back to main for the Mine tab.
        Walk.next(PerfectPersonInfoActivity.class);
        Walk.click(main, R.id.tab_mine);
        // Waits until the Mine tab has stored own_info as the local user with authorization 2. The
        // unbinding test later expects 0 in the backend record for this same account once QQ is
        // unbound.
        Backend.await(() -> AppConfig.INSTANCE.getLocalUser().getAuthorization() == 2);
        // The account is found by the user id the app stored, so the tests read the same Account
        // the backend holds.
        return Mine.state().byId(AppConfig.INSTANCE.getUserId());
    }

    @Test
    public void bindsAndChangesThePhoneAndChangesThePassword() {
        // The empty mobile leaves amy without a phone, so phone_bind_tv opens PhoneBindActivity.
        // After binding, the same entry opens PhoneChangeActivity.
        Account amy = Mine.signIn("", "amy");
        // A second account already holding this number makes the first bind attempt end in the
        // "该手机号已绑定其他账号" toast.
        Mine.state().createAccount("13900001202", "x", "bob");
        AccountSettingActivity setting = accountSetting();

        click(setting, R.id.phone_bind_tv);
        PhoneBindActivity bind = next(PhoneBindActivity.class);
        type(bind, R.id.et_phone, "13900001202");
        code(bind, R.id.tv_send_code, R.id.et_code, "13900001202");
        click(bind, R.id.tv_confirm);
        Backend.await(() -> "该手机号已绑定其他账号".equals(toast()));
        type(bind, R.id.et_phone, "13900001201");
        code(bind, R.id.tv_send_code, R.id.et_code, "13900001201");
        click(bind, R.id.tv_confirm);
        Backend.await(bind::isFinishing);
        assertEquals("13900001201", amy.mobile);
        assertEquals("13900001201", AppConfig.INSTANCE.getLocalUser().getMobile());

        // The account now has a mobile, so the same entry opens the change screen with the old
        // number prefilled, to be verified first.
        click(setting, R.id.phone_bind_tv);
        PhoneChangeActivity change = next(PhoneChangeActivity.class);
        assertEquals("13900001201", text(change, R.id.et_phone));
        // A code that was never issued is refused with "验证码错误" before a real code for the old
        // number is sent.
        type(change, R.id.et_code, "wrong");
        click(change, R.id.tv_confirm);
        Backend.await(() -> "验证码错误".equals(toast()));
        code(change, R.id.tv_send_code, R.id.et_code, "13900001201");
        click(change, R.id.tv_confirm);
        // Once the old number is verified, the same screen switches to the new number and reuses
        // et_phone and et_code.
        Backend.await(() -> text(change, R.id.tv_tip).equals("请输入新手机号"));
        type(change, R.id.et_phone, "13900001203");
        code(change, R.id.tv_send_code, R.id.et_code, "13900001203");
        click(change, R.id.tv_confirm);
        Backend.await(change::isFinishing);
        assertEquals("13900001203", amy.mobile);

        click(setting, R.id.pwd_setting_tv);
        PwdSettingActivity pwd = next(PwdSettingActivity.class);
        assertEquals("13900001203", text(pwd, R.id.et_phone_number));
        code(pwd, R.id.send_vcode_btn, R.id.vcode_edit, "13900001203");
        type(pwd, R.id.et_pwd, "abc12345");
        type(pwd, R.id.et_re_pwd, "abc12346");
        click(pwd, R.id.tv_save);
        // The mismatch toast is asserted right after the click, with no wait.
        assertEquals("密码不一致", toast());
        type(pwd, R.id.et_re_pwd, "abc12345");
        click(pwd, R.id.tv_save);
        Backend.await(pwd::isFinishing);
        assertEquals("abc12345", amy.password);
        // is_pwd 1 in the local user shows that a password is now set.
        assertEquals(1, AppConfig.INSTANCE.getLocalUser().getIs_pwd());
    }

    @Test
    public void unbindsQqThenCancelsTheAccountAndLogsOut() throws Exception {
        Account amy = qqSignUp("qq-" + Walk.nextMobile());
        String mobile = Walk.nextMobile();
        ARouter.getInstance().build("/app/userSetting").navigation();
        UserSettingActivity hub = next(UserSettingActivity.class);
        click(hub, R.id.tv_account_setting);
        AccountSettingActivity setting = next(AccountSettingActivity.class);
        click(setting, R.id.logout_account_tv);
        AccountManageActivity manage = next(AccountManageActivity.class);
        assertEquals("QQ授权(已授权)", text(manage, R.id.qq_authorization_tv));

        // the unbinding asks for a phone, then for a password, first
        click(manage, R.id.qq_logoff_layout);
        // Each click on the QQ row shows a dialog whose "确定" leads to the missing step: first the
        // phone, then the password. After both are set, the third click starts the logoff screen
        // with no dialog.
        clickInDialog("确定");
        PhoneBindActivity bind = next(PhoneBindActivity.class);
        type(bind, R.id.et_phone, mobile);
        code(bind, R.id.tv_send_code, R.id.et_code, mobile);
        click(bind, R.id.tv_confirm);
        Backend.await(bind::isFinishing);
        click(manage, R.id.qq_logoff_layout);
        clickInDialog("确定");
        PwdSettingActivity pwd = next(PwdSettingActivity.class);
        code(pwd, R.id.send_vcode_btn, R.id.vcode_edit, mobile);
        type(pwd, R.id.et_pwd, "abc12345");
        type(pwd, R.id.et_re_pwd, "abc12345");
        click(pwd, R.id.tv_save);
        Backend.await(pwd::isFinishing);
        click(manage, R.id.qq_logoff_layout);
        Intent unbind = started();
        // The type extra is 2 here. The same AccountLogoffActivity is also opened by
        // account_logoff_layout for cancelling the account.
        assertEquals(2, unbind.getIntExtra("type", 0));
        // started has already taken the intent, so the activity is built from it by hand. Keeping
        // the intent lets the test feed the result back to manage with it.
        AccountLogoffActivity logoff = Mine.open(AccountLogoffActivity.class, unbind);
        code(logoff, R.id.tv_send_code, R.id.et_code, mobile);
        click(logoff, R.id.tv_confirm);
        Backend.await(logoff::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(logoff).getResultCode());
        // Separately built Robolectric activities do not pass results to each other, so manage is
        // handed the result here. The label then reads as not authorized.
        shadowOf(manage).receiveResult(unbind, Activity.RESULT_OK, null);
        assertEquals("QQ授权(未授权)", text(manage, R.id.qq_authorization_tv));
        assertEquals(0, MineApi.tables(Mine.state()).of(amy).authorization);

        click(manage, R.id.account_logoff_layout);
        AccountLogoffActivity cancel = next(AccountLogoffActivity.class);
        code(cancel, R.id.tv_send_code, R.id.et_code, mobile);
        click(cancel, R.id.tv_confirm);
        // After cancellation the app starts LoginActivity, the account is gone from the backend,
        // the login token is empty and the earlier settings hub is finishing.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertNull(Mine.state().byId(amy.userId));
        assertEquals("", AppConfig.INSTANCE.getLoginToken());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void cancelsAQqAccountOnceQqAuthorizesAgain() throws Exception {
        Account amy = qqSignUp("qq-" + Walk.nextMobile());
        ARouter.getInstance().build("/mine/accountManage").navigation();
        AccountManageActivity manage = next(AccountManageActivity.class);
        // Unlike the unbinding test, no phone or code screen is involved: the cancellation is
        // confirmed in a dialog and ends with the success toast.
        click(manage, R.id.account_logoff_layout);
        clickInDialog("确定");
        Backend.await(() -> "账号注销成功".equals(toast()));
        assertNull(Mine.state().byId(amy.userId));
    }
}
