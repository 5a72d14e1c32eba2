package com.elnoren.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.chatting.ChatManager;
import com.elnoren.chatting.ChatService;
import com.elnoren.common.core.CommonSdk;
import com.elnoren.common.util.ThrottleUtils;
import com.elnoren.server.Account;
import com.elnoren.server.BackendServer;
import com.elnoren.server.RoomApi;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the app's screens as a user does: the launcher start with the backend stand-in behind the config URL,
 * clicks and typing on the views, and the screens each step starts.
 */
public final class Walk {
    /**
     * Every screen opened through open(), closed again by close().
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Separate from Ui's counter; these mobiles start at "13510000000".
     */
    private static int mobile;

    private Walk() {
    }

    /** Closes the screens the test opened, so none of them hears the next test's events. */
    public static void close() {
        for (ActivityController<?> screen : screens) {
            try {
                // Lifecycle order pause, stop, destroy. A screen the app already finished throws
                // here, and the rest are still closed.
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the app
            }
        }
        screens.clear();
    }

    /** The device before the launcher start: the backend reached through the http proxy, permissions granted, the chat service bindable. */
    public static Application device() {
        // The previous test's screens are closed before the device is set up again.
        close();
        // the double-click guard's last click belongs to the previous test's clock
        ReflectionHelpers.setField(ThrottleUtils.INSTANCE, "lastPass", 0L);
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = Backend.connect();
        // the backend as a first start finds it: no rooms left open by earlier tests
        for (RoomApi.Room room : RoomApi.rooms(server.state()).byId.values()) {
            room.open = false;
        }
        // JVM-wide proxy properties send the app's plain HTTP requests to the local server on its
        // port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Granted ahead of the launch, so no permission prompt stops the walk.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatService service = Robolectric.setupService(ChatService.class);
        // Binding to ChatService returns this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), service.onBind(null));
        return app;
    }

    /** The launcher's activity, as the manifest declares it, started by its launch intent. */
    public static Activity launch(Application app) throws ClassNotFoundException {
        // Relies on the manifest declaring a launcher activity; without one the intent is null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The next screen started, which must be of the class, created and resumed. */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent next = nextIntent();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** The intent of the next screen started, once it is. */
    public static Intent nextIntent() {
        Intent[] next = {null};
        // A 5-second wall-clock limit, polled every 100 ms of looper time.
        long end = System.currentTimeMillis() + 5000;
        while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no screen started");
            }
            // Advances the looper so posted starts can run.
            pause(100);
        }
        return next[0];
    }

    /** A screen created and resumed; it is closed when the next test's device starts. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Tracked before setup, so a screen whose setup throws is still closed later.
        screens.add(controller);
        return controller.setup().get();
    }

    /** An intent delivered to the open screen (a singleTask activity started again). */
    public static void deliver(Activity screen, Intent intent) {
        for (ActivityController<?> c : screens) {
            if (c.get() == screen) {
                // Every controller holding this activity gets the intent.
                c.newIntent(intent);
            }
        }
        pause(10);
    }

    /** From the launcher through the login by ID + password to the main screen, as the account's user. */
    public static <T extends Activity> T signIn(Application app, Account account, Class<T> main) throws ClassNotFoundException {
        com.elnoren.common.util.AppConfig.INSTANCE.setFirstOpenApp(false);
        launch(app);
        Activity login = next(com.elnoren.voice.ui.login.LoginActivity.class);
        // The account's user ID goes into the phone field for the ID + password login.
        type(login, R.id.phone_edit, String.valueOf(account.userId));
        type(login, R.id.pwd_edit, account.password);
        click(login, R.id.agreement_check);
        click(login, R.id.login_btn);
        return next(main);
    }

    /** A click, then the user's pause before the next one (the app's clock runs on). */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Advances the app's clock 1100 ms, so the next click is not taken for a double click by
        // the guard reset in device().
        pause(1100);
    }

    /** Lets the main looper's clock run on by the time, answers from the network taken in. */
    public static void pause(long millis) {
        Backend.idleFor(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The list item (a RecyclerView's child) showing the text, or null. */
    public static View item(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            // Climbs to the view directly under the nearest RecyclerView.
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            // Null when no RecyclerView lies above the matching text.
            return v.getParent() instanceof View ? v : null;
        }
        // Groups that are not visible are not searched.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = item(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the list item showing the text, scrolling the lists (back to the top at their end) as a user looks for it. */
    public static View awaitItem(View root, String text) {
        View[] found = {null};
        Backend.await(() -> {
            // Each try lets the clock and the network run before looking again.
            pause(50);
            if ((found[0] = item(root, text)) == null) {
                scroll(root);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void scroll(View v) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            if (list.canScrollVertically(1)) {
                // Half a list height per try; at the end, back to position 0, so the search wraps
                // around.
                list.scrollBy(0, list.getHeight() / 2);
            } else {
                list.scrollToPosition(0);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * Sets the text directly, with no key events.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void clickDialog(int id) {
        // Clicks the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        pause(10);
    }

    /** A mobile no account of this or another test holds. */
    public static String nextMobile() {
        String m;
        do {
            // Skips mobiles the state already holds, since the state outlives a single test.
            m = "135" + (10000000 + mobile++);
        } while (Backend.connect().state().byMobile(m) != null);
        return m;
    }

    /** The code the stand-in's SMS inbox holds for the mobile, once it is there. */
    public static String code(String mobile) {
        // Also waits for the app's toast, so the code is typed only after the app has seen the
        // send succeed.
        Backend.await(() -> Backend.connect().state().lastCode(mobile) != null
                && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return Backend.connect().state().lastCode(mobile);
    }

    /** Another user's open chat room with its IM group, as that user's app opens it. */
    public static String hostRoom(String name) {
        // The host is a new account under a fresh mobile; its nickname is the room name plus a
        // suffix.
        Account host = Backend.connect().state().createAccount(nextMobile(), "12345678", name + "的主人");
        RoomApi.Room room = RoomApi.rooms(Backend.connect().state()).open(host, RoomApi.CHAT);
        room.name = name;
        // The IM SDK is initialised before the login below.
        CommonSdk.INSTANCE.initImSdk(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        TIMManager.getInstance().login(String.valueOf(host.userId), "sig", new TIMCallBack() {
            @Override
            public void onSuccess() {
                // The group is created only after the login succeeds, with the room's id as its
                // group id.
                TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam("AVChatRoom", room.id)
                        .setGroupId(room.id), new TIMValueCallBack<String>() {
                    @Override
                    public void onSuccess(String id) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(int code, String desc) {
                        throw new AssertionError(desc);
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        // Waits for the group to exist before the app is started.
        Backend.await(() -> done[0]);
        return room.id;
    }

    /** The texts a user sees on the screen (a field's hint while it is empty). */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        // Each text ends with " | ", so "A | B | " trims to "A | B |".
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not visible is skipped along with everything under it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field contributes its hint.
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                // Newlines become spaces, so one screen prints on one line.
                sb.append(text.toString().replace('\n', ' ')).append(" | ");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Prints the screen's texts and writes it as target/screens/NAME.png. */
    public static void show(Activity a, String name) throws IOException {
        System.out.println("[" + name + "] " + a.getClass().getSimpleName() + ": " + texts(a));
        View decor = a.getWindow().getDecorView();
        // Measured and laid out at 720 x 1280 so every picture has the bitmap's size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
