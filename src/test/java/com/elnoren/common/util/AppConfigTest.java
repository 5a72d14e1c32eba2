/*
 * Saves a login with user, token, sign and local user, plus an IM develop config. It then runs
 * CommonSdk init again, as a restart would, and checks that every value reads back from storage.
 * Clearing the login must reset the login fields while the develop config stays.
 */
package com.elnoren.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnoren.common.bean.IMDevelopBean;
import com.elnoren.common.bean.LevelBean;
import com.elnoren.common.bean.LocalUserBean;
import com.elnoren.common.core.CommonSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void loginStateAndConfigSurviveARestartAndLogoutClearsTheLogin() {
        LocalUserBean user = new LocalUserBean();
        user.setUser_id(100001);
        user.setNickname("amy");
        // The second argument of LevelBean is read back as the grade of 3 checked after the
        // restart.
        user.setWealth_level(new LevelBean("", 3, 10, 90));
        NetworkState.INSTANCE.saveLocalUser(100001, "token-1", "sig-1", user);
        IMDevelopBean develop = new IMDevelopBean();
        develop.setNew_main("http://127.0.0.1:1");
        AppConfig.INSTANCE.setImDevelop(develop);

        // the next start reads the stored state again
        CommonSdk.INSTANCE.init(RuntimeEnvironment.getApplication());
        assertEquals("token-1", AppConfig.INSTANCE.getLoginToken());
        assertEquals(100001, AppConfig.INSTANCE.getUserId());
        assertEquals("sig-1", AppConfig.INSTANCE.getTimSign());
        assertEquals("amy", AppConfig.INSTANCE.getLocalUser().getNickname());
        assertEquals(3, AppConfig.INSTANCE.getLocalUser().getWealth_level().getGrade());
        assertEquals("http://127.0.0.1:1", AppConfig.INSTANCE.getImDevelop().getNew_main());

        NetworkState.INSTANCE.clearLoginState();
        // After logout, token and sign read back as empty strings and the user id as 0; only the
        // local user becomes null.
        assertEquals("", AppConfig.INSTANCE.getLoginToken());
        assertEquals(0, AppConfig.INSTANCE.getUserId());
        assertEquals("", AppConfig.INSTANCE.getTimSign());
        assertNull(AppConfig.INSTANCE.getLocalUser());
        // The develop config is not part of the login state, so clearLoginState must leave it in
        // place.
        assertEquals("http://127.0.0.1:1", AppConfig.INSTANCE.getImDevelop().getNew_main());
    }
}
