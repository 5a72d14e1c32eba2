/*
 * Tests the profile editor: nickname, gender, signature, birthday, city and avatar, then saving or
 * discarding when leaving. The avatar goes through two results, the album pick and a second
 * started screen. Before the second result the test writes the bytes it expects into PhotoHelper's
 * capture file, and the saved face url must serve exactly those bytes. Saved values are checked by
 * fetching own_info again rather than by reading the screen.
 */
package com.elnoren.voice.ui.mine.editinfo;

import static com.elnoren.voice.ui.mine.Mine.click;
import static com.elnoren.voice.ui.mine.Mine.clickInDialog;
import static com.elnoren.voice.ui.mine.Mine.started;
import static com.elnoren.voice.ui.mine.Mine.text;
import static com.elnoren.voice.ui.mine.Mine.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.LoadHelper;
import com.elnoren.common.util.PhotoHelper;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.server.Account;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.MineBean;
import com.elnoren.voice.ui.mine.Mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditinfoActivityTest {

    /**
     * Waits until the nickname shows the loaded name before any typing.
     */
    private EditinfoActivity openForm(String nickname) {
        EditinfoActivity screen = Mine.open(EditinfoActivity.class, EditinfoActivity.newIntent(RuntimeEnvironment.getApplication()));
        Backend.await(() -> text(screen, R.id.tv_nickname).equals(nickname));
        return screen;
    }

    @Test
    public void editsTheProfileUploadsTheAvatarAndAsksBeforeLeavingUnsaved() throws Exception {
        Account amy = Mine.signIn("13900001101", "amy");
        EditinfoActivity screen = openForm("amy");
        type(screen, R.id.tv_nickname, "艾米");
        // The female button is saved as gender 2, as asserted after saving.
        click(screen, R.id.rb_female);
        type(screen, R.id.tv_autograph, "你好");
        click(screen, R.id.rl_birthday);
        // The date dialog is confirmed at its default, today, which is compared later with
        // TimeFormatter.format of the current time.
        clickInDialog("确定");
        // Waits until cityNames is filled before the city dialog is opened.
        Backend.await(() -> !((List<?>) ReflectionHelpers.getField(screen, "cityNames")).isEmpty());
        click(screen, R.id.rl_city);
        clickInDialog("确定");
        assertEquals("北京市-东城区", text(screen, R.id.tv_city));

        // an avatar whose upload fails is told, and the form is left usable
        click(screen, R.id.rl_edit_icon);
        Mine.pickPhoto(screen, "pick.jpg", new byte[]{1, 2, 3});
        ShadowToast.reset();
        Backend.connect().setOffline(true);
        try {
            // The screen started after the album gets its result while the backend is offline, so
            // this avatar upload fails.
            shadowOf(screen).receiveResult(started(), Activity.RESULT_OK, null);
            Backend.await(() -> Mine.toast() != null);
        } finally {
            Backend.connect();
        }
        // Checked to be 0 after the failed upload.
        assertEquals(0, ((LoadHelper) ReflectionHelpers.getField(screen, "loadingHelper")).getState());

        click(screen, R.id.rl_edit_icon);
        Mine.pickPhoto(screen, "pick.jpg", new byte[]{1, 2, 3});
        byte[] avatar = {7, 7, 7};
        // These bytes, not the picked {1, 2, 3}, are what the saved face url serves when fetched
        // below.
        Files.write(PhotoHelper.getInstance().getCaptureFile().toPath(), avatar);
        shadowOf(screen).receiveResult(started(), Activity.RESULT_OK, null);
        Backend.await(() -> ((MineBean) ReflectionHelpers.getField(screen, "editedInfo")).getFace().contains("/upload/"));

        click(screen, R.id.iv_back);
        // Back with changes shows a dialog; "保存" saves and finishes with RESULT_OK.
        clickInDialog("保存");
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        MineBean mine = Mine.ownInfo();
        assertEquals("艾米", mine.getNickname());
        assertEquals(2, mine.getGender());
        assertEquals("你好", mine.getSignature());
        assertEquals(TimeFormatter.format(System.currentTimeMillis()), mine.getBirth());
        assertEquals("北京市-东城区", mine.getCity());
        assertArrayEquals(avatar, Mine.fetch(mine.getFace()));
        assertEquals("艾米", AppConfig.INSTANCE.getLocalUser().getNickname());

        // leaving with changes asks first; "不保存" keeps the profile
        EditinfoActivity again = openForm("艾米");
        type(again, R.id.tv_nickname, "amy2");
        click(again, R.id.iv_back);
        // With an unsaved change, back does not finish the screen. "不保存" then finishes it without
        // sending, so the backend nickname stays "艾米".
        assertTrue(!again.isFinishing());
        clickInDialog("不保存");
        assertTrue(again.isFinishing());
        assertEquals("艾米", amy.nickname);
    }
}
