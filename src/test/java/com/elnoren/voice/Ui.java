package com.elnoren.voice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.bean.DiamondsBean;
import com.elnoren.common.bean.LocalUserBean;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.gift.net.NetService;
import com.elnoren.server.Account;
import com.elnoren.server.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Screen helpers for the Mine-area tests: users, gifts between them, started screens, list rows.
 */
public final class Ui {
    /**
     * Shared by all tests in the JVM, so each account gets a new number. The first is "137" +
     * 10000000, "13710000000".
     */
    private static int mobile;

    private Ui() {
    }

    public static State state() {
        return Backend.connect().state();
    }

    public static Account account(String nickname) {
        // Unlike Walk.nextMobile, this prefix is 137, not 135, and the mobile is not checked
        // against accounts that already exist.
        return state().createAccount("137" + (10000000 + mobile++), "x", nickname);
    }

    /** Logs the account in, as the app holds it after login and own_info. */
    public static Account as(Account a) {
        Backend.connect();
        AppConfig.INSTANCE.setLoginToken(a.token);
        AppConfig.INSTANCE.setUserId(a.userId);
        LocalUserBean user = new LocalUserBean();
        user.setUser_id(a.userId);
        user.setNickname(a.nickname);
        user.setFace(a.face);
        AppConfig.INSTANCE.setLocalUser(user);
        return a;
    }

    /** A gift sent by from to to through the gift layer's service (from pays it). */
    public static void gift(Account from, Account to, int giftId, int num, String roomId) {
        // The logged-in user, restored at the end. It stays null when no such account is in the
        // state, and then nobody is logged back in.
        Account me = state().byId(AppConfig.INSTANCE.getUserId());
        as(from);
        long before = from.diamonds;
        from.diamonds += 100000;
        // Holder the callback writes to; it stays null until either answer arrives.
        Integer[] code = new Integer[1];
        NetService.getInstance(app()).giveCommonGift(roomId, num, "" + from.userId, "" + to.userId, "" + giftId, new Callback<DiamondsBean>() {
            public boolean isAlive() {
                return true;
            }

            public void onSuccess(int c, DiamondsBean bean, int extra) {
                code[0] = c;
            }

            public void onError(String msg, Throwable throwable, int c) {
                code[0] = c;
            }
        });
        // Waits for success or error alike; the code itself is not checked.
        Backend.await(() -> code[0] != null);
        from.diamonds = before;
        if (me != null) {
            as(me);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A screen to start others from, as the Mine tab's activity does. */
    public static androidx.fragment.app.FragmentActivity host() {
        return start(androidx.fragment.app.FragmentActivity.class, new Intent());
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen started (ARouter from a non-Activity context goes through its interceptor thread). */
    public static Intent started() {
        Intent[] next = new Intent[1];
        // Polled, because the start may arrive later from ARouter's interceptor thread.
        Backend.await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Forgets the screens started so far (e.g. by entering a room). */
    public static void drain() {
        // Lets pending starts arrive first, so clearing catches them too.
        Backend.idleFor(100);
        shadowOf(app()).clearNextStartedActivities();
    }

    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        // Fails when a different screen was started than the one expected.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        return start(type, intent);
    }

    /** The row at position, once the list holds count rows. */
    public static View row(RecyclerView list, int count, int position) {
        // The count has to match exactly, so a list still loading or with extra rows keeps
        // waiting.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.scrollToPosition(position);
        // Laid out at a fixed 1080 x 6000 after the scroll, so the row at position has a view
        // holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void awaitText(View view, int id, String text) {
        Backend.await(() -> text.equals(text(view, id)));
    }
}
