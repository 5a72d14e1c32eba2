/*
 * A Robolectric run with native graphics that takes a new user from the launcher start to a joined
 * chat room. The Walk helpers record every screen they open, and close() in the @After step
 * destroys them. Each step waits on the screen the previous click started. The steps therefore
 * have to follow the app's order of starts.
 */
package com.elnoren.voice;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elnoren.voice.ui.PerfectPersonInfoActivity;
import com.elnoren.voice.ui.login.LoginActivity;
import com.elnoren.voice.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app as the launcher starts it, with the backend stand-in running, walked through
 * the screens a new user sees (splash, login by phone + code, profile, main). Each screen's texts are printed and
 * its picture is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs even after a failed step, so screens left open mid-walk are destroyed too.
     */
    @After
    public void close() {
        Walk.close();
    }

    @Test
    public void newUserReachesTheMainScreen() throws Exception {
        // Walk.device marks every existing room closed, so hostRoom must come after it or the new
        // room would be closed as well.
        Application app = Walk.device();
        Walk.hostRoom("欢乐派对");
        Activity splash = Walk.launch(app);
        Walk.show(splash, "1-splash");

        LoginActivity login = Walk.next(LoginActivity.class);
        Walk.show(login, "2-login-consent");
        // Accepts the consent dialog the login screen shows first; clickDialog acts on the latest
        // dialog only.
        Walk.clickDialog(R.id.tv_confirm);
        Walk.click(login, R.id.phone_login_btn);
        // nextMobile skips numbers that already have an account, so the login registers a fresh
        // user and leads to the profile screen.
        String mobile = Walk.nextMobile();
        Walk.type(login, R.id.phone_edit, mobile);
        Walk.click(login, R.id.send_vcode_btn);
        // Walk.code waits both for the code and for the 验证码发送成功 toast, so the code typed belongs
        // to this send.
        Walk.type(login, R.id.vcode_edit, Walk.code(mobile));
        Walk.click(login, R.id.agreement_check);
        Walk.show(login, "3-login");
        Walk.click(login, R.id.login_btn);

        // Started intents are taken in order, so the main screen must be opened before the profile
        // screen that is started over it.
        MainActivity main = Walk.next(MainActivity.class);
        PerfectPersonInfoActivity profile = Walk.next(PerfectPersonInfoActivity.class);
        Walk.show(profile, "4-profile");
        ((com.elnoren.common.view.CommonInputView) profile.findViewById(R.id.name_et)).setContent("新朋友");
        Walk.click(profile, R.id.iv_sex_selet_women);
        Walk.click(profile, R.id.tv_submit);
        // Submitting finishes the profile screen; waiting for that means the profile is saved
        // before main is checked.
        Backend.await(profile::isFinishing);

        // The hosted room is loaded asynchronously, so this waits until its name appears among
        // main's visible texts.
        Backend.await(() -> Walk.texts(main).contains("欢乐派对"));
        Walk.show(main, "5-main");
        assertTrue(Walk.texts(main).contains("聊天室"));

        // awaitItem scrolls the lists inside content_vp until a row shows the room's name, then
        // clicks that row.
        Walk.awaitItem(main.findViewById(R.id.content_vp), "欢乐派对").performClick();
        // The click starts main again; the intent is delivered to the open main as a new intent
        // instead of building a second instance.
        Walk.deliver(main, Walk.nextIntent());
        // The room is shown as a fragment tagged "room" inside main, so its presence marks the
        // room as joined.
        Backend.await(() -> main.getSupportFragmentManager().findFragmentByTag("room") != null);
        Walk.show(main, "6-room");
    }
}
