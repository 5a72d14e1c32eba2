/*
 * Tests the guard screen of a voice room set up through RoomTest. A host creates a room, a second
 * account restarts the app and enters it, then opens GuardActivity through its ARouter path with
 * the room id. The first test buys the month plan twice: once without diamonds, which sends the
 * user to recharge, then with enough, and opens the weekly rank. The second test removes a plan
 * from the shared backend state to check the dialog with two plans, and puts it back in finally.
 */
package com.elnoren.voice.ui.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.chatting.RoomTest;
import com.elnoren.common.bean.MsgType;
import com.elnoren.server.Account;
import com.elnoren.server.ShopApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;
import com.elnoren.voice.ui.mine.balance.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GuardActivityTest extends RoomTest {

    @Test
    public void showsTheRoomsGuardsBuysAPlanWithDiamondsOrSendsToPayAndRanksTheWeek() {
        login("13760000011", "host");
        String roomId = createRoom("");
        Account amy = Backend.login("13760000012", "amy");
        restartAs(amy);
        enter(roomId);
        // Lets pending work from entering the room finish before the guard screen opens.
        Ui.drain();

        ARouter.getInstance().build("/app/guard").withInt("room_id", Integer.parseInt(roomId)).navigation();
        GuardActivity screen = Ui.next(GuardActivity.class);
        View root = screen.getWindow().getDecorView();
        Ui.awaitText(root, R.id.tv_name, "host的守护");
        assertEquals("加入守护（300钻/月）", Ui.text(root, R.id.tv_pay));

        root.findViewById(R.id.tv_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With three plans on the server the dialog holds three rows, and the month plan is at
        // position 1.
        assertEquals("月守护（30天）", Ui.text(Ui.row(dialog.findViewById(R.id.rv_open), 3, 1), R.id.tv_content));
        dialog.findViewById(R.id.tv_open).performClick();  // no diamonds: to the recharge screen
        Ui.next(RechargeActivity.class);

        // Diamonds are set straight on the backend account; the same dialog is still open, so its
        // button is clicked again.
        amy.diamonds = 1000;
        dialog.findViewById(R.id.tv_open).performClick();
        Backend.await(() -> !dialog.isShowing());
        // 1000 less the month plan's 300.
        assertEquals(700, amy.diamonds);
        Ui.awaitText(root, R.id.tv_pay, "续费（剩余30天)");
        // The purchase is announced to the room as a special message.
        assertEquals(MsgType.SPECIAL_MSG, lastMsg(roomId).getOpt());

        root.findViewById(R.id.tv_more).performClick();
        GuardWeekRankActivity week = Ui.next(GuardWeekRankActivity.class);
        View first = Ui.row(week.findViewById(R.id.rv_rank), 1, 0);
        assertEquals("amy", Ui.text(first, R.id.tv_name));
        assertEquals("0  亲密度", Ui.text(first, R.id.tv_relation));
        // amy is not the room owner; the default of true shows the extra really is set to false.
        assertFalse(week.getIntent().getBooleanExtra("IS_ROOM_OWNER", true));
    }

    @Test
    public void offersThePlansTheServerHasWhenFewerThanThree() {
        login("13760000013", "ann");
        String roomId = createRoom("");
        restartAs(Backend.login("13760000014", "ben"));
        List<Map<String, Object>> plans = ShopApi.shop(Ui.state()).guardPlans;
        // Removes the plan at index 2 from the list the backend serves, leaving two.
        Map<String, Object> year = plans.remove(2);
        try {
            ARouter.getInstance().build("/app/guard").withInt("room_id", Integer.parseInt(roomId)).navigation();
            View root = Ui.next(GuardActivity.class).getWindow().getDecorView();
            Ui.awaitText(root, R.id.tv_name, "ann的守护");
            root.findViewById(R.id.tv_pay).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // With two plans the dialog holds two rows, and the month plan is still at position 1.
            assertEquals("月守护（30天）", Ui.text(Ui.row(dialog.findViewById(R.id.rv_open), 2, 1), R.id.tv_content));
        } finally {
            // Restored even if an assertion fails, since later tests read the same list; appending
            // puts it back at index 2 when three plans were there.
            plans.add(year);
        }
    }
}
