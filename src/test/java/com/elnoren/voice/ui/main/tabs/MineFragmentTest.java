package com.elnoren.voice.ui.main.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elnoren.server.Account;
import com.elnoren.server.AccountApi;
import com.elnoren.server.GiftApi;
import com.elnoren.server.MineApi;
import com.elnoren.server.RoomApi;
import com.elnoren.server.State;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Walk;
import com.elnoren.voice.dialog.SignInDialog;
import com.elnoren.voice.ui.GiftHistoryActivity;
import com.elnoren.voice.ui.level.DressActivity;
import com.elnoren.voice.ui.main.MainActivity;
import com.elnoren.voice.ui.mine.balance.BalanceActivity;
import com.elnoren.voice.ui.mine.balance.RechargeActivity;
import com.elnoren.voice.ui.mine.adolescent.AdolescentPasswordDialog;
import com.elnoren.voice.ui.mine.adolescent.AdolescentTipDialog;
import com.elnoren.voice.ui.mine.creatgod.GreatGodCertificationAgreeActivity;
import com.elnoren.voice.ui.mine.editinfo.EditinfoActivity;
import com.elnoren.voice.ui.mine.level.LevelActivity;
import com.elnoren.voice.ui.mine.noble.NobleCenterActivity;
import com.elnoren.voice.ui.mine.setting.UserSettingActivity;
import com.elnoren.voice.ui.mine.user_homepage.UserHomepageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void close() {
        Walk.close();
    }

    /** Job 5: the profile and the diamond balance, the teen-mode tip, the daily sign-in, and a party room created and entered. */
    @Test
    public void profileSignInAndCreateRoom() throws Exception {
        Application app = Walk.device();
        State state = Backend.connect().state();
        Account me = state.createAccount(Walk.nextMobile(), "12345678", "签到达人");
        // the day of the sign-in is a Sunday, which promises a gift
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        // The server clock is fixed at noon UTC on that Sunday, so the sign-in falls on it in any
        // zone.
        AccountApi.accounts(state).clock = Clock.fixed(sunday.atTime(12, 0).toInstant(ZoneOffset.UTC), ZoneOffset.UTC);
        MainActivity main = Walk.signIn(app, me, MainActivity.class);
        Walk.click(main, R.id.tab_mine);
        Backend.await(() -> "签到达人".equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
        assertEquals("ID:" + me.userId, ((TextView) main.findViewById(R.id.tv_user_id)).getText().toString());
        // The balance is set only now, so the recharge screen must read it fresh from the server.
        me.diamonds = 520;
        Walk.click(main, R.id.tv_diamonds);
        RechargeActivity pay = Walk.next(RechargeActivity.class);
        Backend.await(() -> "520".equals(((TextView) pay.findViewById(R.id.tv_balance)).getText().toString()));

        // The teen-mode tip opens too, so the sign-in dialog is taken as the latest dialog and the
        // tip is searched among all shown dialogs.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        Dialog signIn = ShadowDialog.getLatestDialog();
        boolean tipShown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            tipShown |= d instanceof AdolescentTipDialog;
        }
        assertTrue(tipShown);
        long coins = me.coins;
        signIn.findViewById(R.id.sign_in_iv).performClick();
        Backend.await(() -> signIn.findViewById(R.id.reward_tv) != null);
        assertTrue(((TextView) signIn.findViewById(R.id.reward_tv)).getText().toString().contains("金币"));
        assertTrue(AccountApi.accounts(state).of(me).signDays.contains(sunday));
        // The Sunday sign-in gives 200 coins and one of pack item 11.
        assertEquals(coins + 200, me.coins);
        assertEquals(1, (int) GiftApi.gifts(state).pack(me.userId).get(11));
        // The real clock is restored before later requests run.
        AccountApi.accounts(state).clock = Clock.systemDefaultZone();
        Backend.await(() -> !signIn.isShowing());

        Walk.click(main, R.id.open_broadcasting_station_tv);
        DialogFragment create = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CreateRoomDialog");
        create.getDialog().findViewById(R.id.tv_create_party).performClick();
        Walk.deliver(main, Walk.nextIntent());
        RoomApi.Room room = null;
        for (RoomApi.Room r : RoomApi.rooms(state).byId.values()) {
            // The room is matched by owner identity, and the last match wins.
            room = r.owner == me ? r : room;
        }
        assertTrue(room.open && room.members.contains(me.userId));
        // A new party room is named after the owner's nickname plus 的房间.
        assertEquals("签到达人的房间", room.name);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("room"));
        assertFalse(main.isFinishing());
    }

    /** The Mine tab's rows open the screens of the account, levels, noble, wallet, dress-up and gift history. */
    @Test
    public void rowsOpenTheMineScreens() throws Exception {
        Application app = Walk.device();
        State state = Backend.connect().state();
        Account me = state.createAccount(Walk.nextMobile(), "12345678", "行者");
        MineApi.approveIdentity(state, me.userId);
        GiftApi.gifts(state).nobles.put(me.userId, 3);
        MainActivity main = Walk.signIn(app, me, MainActivity.class);
        Walk.click(main, R.id.tab_mine);
        Backend.await(() -> "行者".equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
        // The rows and screens arrays are matched by index, so both must keep the same length and
        // order.
        int[] rows = {R.id.rl_user_information, R.id.setting_iv, R.id.rl_level, R.id.iv_noble_center, R.id.certification_tv,
                R.id.tv_cash_withdrawal, R.id.iv_homepage, R.id.rl_family_level, R.id.rl_gift_history};
        Class<?>[] screens = {EditinfoActivity.class, UserSettingActivity.class, LevelActivity.class, NobleCenterActivity.class,
                GreatGodCertificationAgreeActivity.class, BalanceActivity.class, UserHomepageActivity.class, DressActivity.class,
                GiftHistoryActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Walk.click(main, rows[i]);
            Intent next = Walk.nextIntent();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // the noble centre opens at the user's noble grade, as own_info tells it
            assertEquals(screens[i] == NobleCenterActivity.class ? 3 : 0, next.getIntExtra("rank_id", 0));
        }
    }

    /** Teen mode turned on from the tip; at night the password dialog refuses a wrong password and turns it off with the right one. */
    @Test
    public void teenModeOnFromTheTipOffAtNight() throws Exception {
        // The default zone is shared by the whole JVM, so it is saved here and restored in
        // finally.
        TimeZone zone = TimeZone.getDefault();
        // the restricted hours are 22 to 6 o'clock local time: a zone where it is 23 o'clock now
        int utcHour = LocalTime.now(ZoneOffset.UTC).getHour();
        // floorMod keeps the offset within -12 to +11. For example, at 15 UTC the result is
        // floorMod(20, 24) - 12 = 8, giving UTC+8 where it is 23 o'clock. If the hour rolls over,
        // the local time is 0, which is still restricted.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(35 - utcHour, 24) - 12)));
        try {
            Application app = Walk.device();
            State state = Backend.connect().state();
            Account me = state.createAccount(Walk.nextMobile(), "12345678", "夜猫子");
            AccountApi.Extra teen = AccountApi.accounts(state).of(me);
            MainActivity main = Walk.signIn(app, me, MainActivity.class);
            Walk.click(main, R.id.tab_mine);
            Backend.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(AdolescentTipDialog.class::isInstance));
            Dialog tip = ShadowDialog.getShownDialogs().stream().filter(AdolescentTipDialog.class::isInstance).findFirst().get();
            ((EditText) tip.findViewById(R.id.et_pwd)).setText("1234");
            tip.findViewById(R.id.tv_open).performClick();
            Backend.await(() -> !tip.isShowing());
            assertEquals("1234", teen.youngPwd);

            // A restart with teen mode on runs the night check, which asks for the password.
            Walk.launch(app);
            MainActivity night = Walk.next(MainActivity.class);
            Walk.click(night, R.id.tab_mine);
            Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AdolescentPasswordDialog);
            Dialog pwd = ShadowDialog.getLatestDialog();
            ((EditText) pwd.findViewById(R.id.et_pwd)).setText("4321");
            pwd.findViewById(R.id.tv_close).performClick();
            Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(pwd.isShowing());
            assertEquals("1234", teen.youngPwd);
            ((EditText) pwd.findViewById(R.id.et_pwd)).setText("1234");
            pwd.findViewById(R.id.tv_close).performClick();
            Backend.await(() -> !pwd.isShowing());
            // The right password turns teen mode off and empties the stored password.
            assertEquals("", teen.youngPwd);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Before the profile has come (no network), the rows that show it or pass it on do nothing. */
    @Test
    public void rowsThatNeedTheProfileWaitForIt() throws Exception {
        Application app = Walk.device();
        Account me = Backend.connect().state().createAccount(Walk.nextMobile(), "12345678", "离线");
        Walk.signIn(app, me, MainActivity.class);
        // Signing in first stores the token. The relaunch intent is taken before going offline, so
        // MainActivity opens without ever receiving the profile.
        Walk.launch(app);
        Intent next = Walk.nextIntent();
        Backend.connect().setOffline(true);
        try {
            MainActivity main = Walk.open(MainActivity.class, next);
            Walk.click(main, R.id.tab_mine);
            // Earlier starts are cleared, so only the clicks below can leave an activity here.
            shadowOf(app).clearNextStartedActivities();
            for (int row : new int[]{R.id.setting_iv, R.id.sign_in_tv, R.id.certification_tv, R.id.id_copy_tv, R.id.open_broadcasting_station_tv}) {
                Walk.click(main, row);
            }
            // The create-room dialog still opens offline, but choosing a radio room starts
            // nothing.
            DialogFragment create = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CreateRoomDialog");
            create.getDialog().findViewById(R.id.tv_create_radio).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            Backend.connect();
        }
    }
}
