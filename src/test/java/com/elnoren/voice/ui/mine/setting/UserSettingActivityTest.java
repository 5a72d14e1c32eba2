package com.elnoren.voice.ui.mine.setting;

import static com.elnoren.voice.ui.mine.Mine.click;
import static com.elnoren.voice.ui.mine.Mine.clickInDialog;
import static com.elnoren.voice.ui.mine.Mine.next;
import static com.elnoren.voice.ui.mine.Mine.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.util.AppConfig;
import com.elnoren.voice.R;
import com.elnoren.voice.ui.mine.Mine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
    public static class LoginScreen extends Activity {
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        Mine.unroute("/login/login");
    }

    @Test
    public void logsOutBackToLoginAfterConfirming() throws ReflectiveOperationException {
        Mine.route("/login/login", LoginScreen.class);
        Mine.signIn("13900001701", "amy");
        ARouter.getInstance().build("/app/userSetting").navigation();
        UserSettingActivity hub = next(UserSettingActivity.class);
        click(hub, R.id.tv_logout);
        clickInDialog("取消");
        assertFalse(hub.isFinishing());
        click(hub, R.id.tv_logout);
        clickInDialog("确定");
        Intent login = started();
        assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", AppConfig.INSTANCE.getLoginToken());
        assertNull(AppConfig.INSTANCE.getLocalUser());
        assertTrue(hub.isFinishing());
    }
}
