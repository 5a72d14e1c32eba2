/*
 * Walks the identity verification form, reached from the account settings screen. Each required
 * field is left empty in turn to check its toast, then filled; a code is requested and entered,
 * and both ID photos are picked. Submitting leads to the review screen and stores status 1 for the
 * account. The same entry keeps opening the review until the server approves; after approval and a
 * refresh of the local user, it opens the details screen with the submitted data.
 */
package com.elnoren.voice.ui.mine.identity_authentication;

import static com.elnoren.voice.ui.mine.Mine.click;
import static com.elnoren.voice.ui.mine.Mine.next;
import static com.elnoren.voice.ui.mine.Mine.text;
import static com.elnoren.voice.ui.mine.Mine.toast;
import static com.elnoren.voice.ui.mine.Mine.type;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.MineApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.ui.mine.Mine;
import com.elnoren.voice.ui.mine.account_manage.AccountSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IdentityAuthenticationTest {

    /**
     * Taps the photo view, hands the picker a one-byte image named after the field, then waits
     * until the screen's own field of that name (frontUrl or reverseUrl) is no longer empty, which
     * marks the upload as done.
     */
    private static void photo(IdentityAuthenticationActivity screen, int view, String field) throws Exception {
        click(screen, view);
        Mine.pickPhoto(screen, field + ".jpg", new byte[]{9});
        Backend.await(() -> !ReflectionHelpers.<String>getField(screen, field).isEmpty());
    }

    @Test
    public void submitsTheIdentityThenShowsTheReviewAndOnceApprovedTheDetails() throws Exception {
        Account amy = Mine.signIn("13900001301", "amy");
        ARouter.getInstance().build("/app/accountSetting").navigation();
        AccountSettingActivity setting = next(AccountSettingActivity.class);
        click(setting, R.id.authentication_tv);
        IdentityAuthenticationActivity form = next(IdentityAuthenticationActivity.class);
        // The phone field is prefilled from the signed-in account and is not typed by the test.
        assertEquals("13900001301", text(form, R.id.et_phone));
        click(form, R.id.tv_submit);
        assertEquals("请输入真实姓名", toast());
        type(form, R.id.et_name, "张三");
        click(form, R.id.tv_submit);
        assertEquals("请输入身份证号", toast());
        type(form, R.id.et_idcard, "110101199001011234");
        // Requests a code for this number and enters it, so the next submit fails only on the
        // missing photos.
        Mine.code(form, R.id.tv_send_code, R.id.et_code, "13900001301");
        click(form, R.id.tv_submit);
        assertEquals("请上传身份证正反面照片", toast());
        photo(form, R.id.iv_front, "frontUrl");
        photo(form, R.id.iv_reverse, "reverseUrl");
        click(form, R.id.tv_submit);
        next(ExamineActivity.class);
        // The server-side status for the account is 1 while the review screen is shown.
        assertEquals(1, MineApi.tables(Mine.state()).of(amy).identifyStatus);

        // Tapping the entry again while the status is still 1 opens the review screen, not the
        // form.
        click(setting, R.id.authentication_tv);
        next(ExamineActivity.class);

        MineApi.approveIdentity(Mine.state(), amy.userId);
        // The local user is replaced with fresh server info so that the entry sees the approved
        // status.
        AppConfig.INSTANCE.setLocalUser(Mine.ownInfo());
        click(setting, R.id.authentication_tv);
        AuthenticationDetailsActivity details = next(AuthenticationDetailsActivity.class);
        // The details load asynchronously, so the name is awaited before the other fields are
        // read.
        Backend.await(() -> text(details, R.id.tv_name).equals("张三"));
        assertEquals("110101199001011234", text(details, R.id.tv_id));
        assertEquals("13900001301", text(details, R.id.tv_phone));
    }
}
