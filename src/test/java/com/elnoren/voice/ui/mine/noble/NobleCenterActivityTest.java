/*
 * Lists the noble ranks in the centre screen and buys one with diamonds. With no diamonds the
 * second row's buy is refused with a toast. After granting 1200 diamonds the same purchase leaves
 * 200, so it costs 1000, and rank 2 is recorded both on the server and in the local user. The
 * bought row then offers renewal and the row below is disabled. Opening by route without a rank
 * argument still shows the current rank.
 */
package com.elnoren.voice.ui.mine.noble;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.GiftApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NobleCenterActivityTest {

    @Test
    public void listsTheRanksAndTheirPrivilegesAndBuysOneWithDiamonds() {
        Account amy = Ui.as(Ui.account("amy"));
        NobleCenterActivity.start(Ui.host(), 0);
        NobleCenterActivity screen = Ui.next(NobleCenterActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_noble);
        // Waits for the list to hold five rows and takes the one at index 0.
        View knight = Ui.row(list, 5, 0);
        assertEquals("骑士", Ui.text(knight, R.id.tv_name));
        assertEquals("300钻", Ui.text(knight, R.id.tv_price));
        assertEquals("贵族勋章、专属礼物", Ui.text(knight, R.id.tv_privilege));
        assertEquals("当前贵族：未开通", Ui.text(screen.getWindow().getDecorView(), R.id.tv_current));

        Ui.row(list, 5, 1).findViewById(R.id.tv_buy).performClick();
        Backend.await(() -> "钻石不足".equals(ShadowToast.getTextOfLatestToast()));
        // Diamonds are set directly on the server account; 1200 − 200 left means the second rank
        // costs 1000.
        amy.diamonds = 1200;
        Ui.row(list, 5, 1).findViewById(R.id.tv_buy).performClick();
        Ui.awaitText(screen.getWindow().getDecorView(), R.id.tv_current, "当前贵族：子爵");
        assertEquals(200, amy.diamonds);
        assertEquals(2, (int) GiftApi.gifts(Ui.state()).nobles.get(amy.userId));
        assertEquals(2, AppConfig.INSTANCE.getLocalUser().getRank_id());
        assertEquals("续费", Ui.text(Ui.row(list, 5, 1), R.id.tv_buy));
        // Once a higher rank is held, the row at index 0 can no longer be bought.
        assertEquals(false, Ui.row(list, 5, 0).findViewById(R.id.tv_buy).isEnabled());

        // the room's privilege panel opens it by its route, at the user's own rank
        ARouter.getInstance().build("/app/nobleCenter").navigation();
        NobleCenterActivity again = Ui.next(NobleCenterActivity.class);
        // Waits for the five rows before checking the header, so the screen has loaded its data.
        Ui.row(again.findViewById(R.id.rv_noble), 5, 0);
        Ui.awaitText(again.getWindow().getDecorView(), R.id.tv_current, "当前贵族：子爵");
    }
}
