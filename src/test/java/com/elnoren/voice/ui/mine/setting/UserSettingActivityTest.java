/*
 * Exercises the settings hub: the version check, the two agreement entries and logout. The version
 * check ends in an "already latest" toast. The agreement entries both start the agreement screen,
 * with type 0 and type 4. Logout asks first: cancelling keeps the hub, while confirming clears the
 * saved token to an empty string and the local user, starts login with the clear-task flag and
 * finishes the hub.
 */
package com.elnoren.voice.ui.mine.setting;

import static com.elnoren.voice.ui.mine.Mine.click;
import static com.elnoren.voice.ui.mine.Mine.clickInDialog;
import static com.elnoren.voice.ui.mine.Mine.next;
import static com.elnoren.voice.ui.mine.Mine.started;
import static com.elnoren.voice.ui.mine.Mine.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.util.AppConfig;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.ui.login.LoginActivity;
import com.elnoren.voice.ui.mine.about.AgreementActivity;
import com.elnoren.voice.ui.mine.Mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
    /** Job 7: version check, the agreement pages, and logging out back to login after confirming. */
    @Test
    public void checksTheVersionShowsTheAgreementsAndLogsOut() {
        Mine.signIn("13900001701", "amy");
        ARouter.getInstance().build("/app/userSetting").navigation();
        UserSettingActivity hub = next(UserSettingActivity.class);
        click(hub, R.id.tv_version);
        // The version check answers asynchronously, so the toast is awaited.
        Backend.await(() -> "已是最新版本".equals(toast()));
        click(hub, R.id.tv_user_agreement);
        // The -1 default makes a missing type extra fail the check instead of passing as 0.
        assertEquals(0, started().getIntExtra("type", -1));
        click(hub, R.id.tv_privacy);
        Intent privacy = started();
        assertEquals(AgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(4, privacy.getIntExtra("type", -1));

        click(hub, R.id.tv_logout);
        // Cancelling must leave the session and the screen untouched.
        clickInDialog("取消");
        assertFalse(hub.isFinishing());
        click(hub, R.id.tv_logout);
        clickInDialog("确定");
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The clear-task flag is tested as a bit, since other flags may be set alongside it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", AppConfig.INSTANCE.getLoginToken());
        assertNull(AppConfig.INSTANCE.getLocalUser());
        assertTrue(hub.isFinishing());
    }
}
