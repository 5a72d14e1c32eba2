package com.elnoren.voice.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.State;
import com.elnoren.voice.Backend;
import com.elnoren.voice.bean.MineBean;
import com.elnoren.voice.net.AppNetService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The Mine screens as a user works them: a signed-in user, the screens the app starts, clicks, typed text, codes
 * from the stand-in's SMS inbox, photos picked in the album, dialog buttons.
 */
public final class Mine {
    private Mine() {
    }

    /**
     * Each call goes through Backend.connect() before reading the state.
     */
    public static State state() {
        return Backend.connect().state();
    }

    /** A new account signed in as LoginActivity leaves it: token, user id, own_info stored as the local user. */
    public static Account signIn(String mobile, String nickname) {
        Account a = Backend.login(mobile, nickname);
        AppConfig.INSTANCE.setLocalUser(ownInfo());
        return a;
    }

    /** The own_info answer, as MineFragment fetches and shows it. */
    public static MineBean ownInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // The anonymous callback can only capture effectively final locals, so the answer is
        // written into this one-slot array.
        MineBean[] info = {null};
        AppNetService.Companion.getInstance(app).getMineInfo(app.getPackageName(), new Callback<MineBean>() {
            @Override
            public boolean isAlive() {
                // Always reports alive, since no screen's lifecycle owns this callback.
                return true;
            }

            @Override
            public void onSuccess(int code, MineBean bean, int extra) {
                info[0] = bean;
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                // An error fails the test with its message at once, instead of leaving the await
                // below to wait.
                throw new AssertionError(msg);
            }
        });
        // Waits until onSuccess fills the slot; a success carrying a null bean keeps it waiting.
        Backend.await(() -> info[0] != null);
        return info[0];
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views exist and first
        // requests are sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next intent the app started (ARouter's navigations included). */
    public static Intent started() {
        Intent[] next = {null};
        // getNextStartedActivity takes the intent off the queue, so each started intent is
        // returned once. The assignment inside the condition keeps the intent that ended the wait.
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen the app started, which must be of the class, created. */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent intent = started();
        // Fails with both class names if the app started another screen. An intent with no
        // component throws here instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asks the screen for a code to the mobile and types the one the SMS inbox got. */
    public static void code(Activity screen, int sendId, int codeId, String mobile) {
        // Drops older codes for the mobile, so lastCode can only give the code sent by this click.
        state().codes.remove(mobile);
        // Clears an earlier identical toast, so the await needs the one this send shows.
        ShadowToast.reset();
        click(screen, sendId);
        Backend.await(() -> "验证码发送成功".equals(toast()));
        type(screen, codeId, state().lastCode(mobile));
    }

    /** A photo file with the bytes, picked in the album the screen opened (request 201). */
    public static void pickPhoto(Activity screen, String name, byte[] bytes) throws IOException {
        Intent album = started();
        assertEquals("com.elnoren.common.album.AlbumActivity", album.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        // receiveResult matches the album intent to the screen's own request, so the screen gets
        // the request code it asked with. The file path travels under "picture.result".
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("picture.result", file.getPath()));
    }

    /** Clicks the view showing the text in the latest dialog. */
    public static void clickInDialog(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Views that are not shown are skipped even when their text matches. The search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the stand-in serves at the url. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
