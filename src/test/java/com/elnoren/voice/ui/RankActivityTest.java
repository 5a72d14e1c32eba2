/*
 * Seeds four receivers with gifts of different totals from one sender, then checks the charm page
 * of RankActivity: its top-three header, the switch to the weekly period, a click through to a
 * user's homepage, and the wealth page, where the one sender ranks alone. Ranks after the top
 * three are list rows. The first three sit in the list's header view, and the second and third
 * slots show the gap to the rank above rather than a total.
 */
package com.elnoren.voice.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.server.Account;
import com.elnoren.server.GiftApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @Test
    public void ranksByGiftsWithTheTopThreeInTheHeaderAndOpensAUsersHomepage() throws Exception {
        GiftApi.gifts(Ui.state()).log.clear();  // only this test's gifts count
        Account fan = Ui.account("fan"), a = Ui.account("a"), b = Ui.account("b"), c = Ui.account("c"), d = Ui.account("d");
        Ui.gift(fan, a, 8, 1, "");   // 520
        Ui.gift(fan, b, 3, 13, "");  // 130
        Ui.gift(fan, c, 3, 5, "");   // 50
        Ui.gift(fan, d, 3, 1, "");   // 10
        Ui.as(d);

        RankActivity.start(Ui.host(), 0);
        RankActivity screen = Ui.next(RankActivity.class);
        ViewPager pages = screen.findViewById(R.id.vp_rank);
        Fragment charm = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        Backend.await(() -> charm.getView() != null);
        View list = charm.getView().findViewById(R.id.rv_rank_list);
        // d is fourth of four receivers, so the list holds one ranked row at position 2, after the
        // refresh header and the top-three header.
        View fourth = Ui.row((androidx.recyclerview.widget.RecyclerView) list, 2 + 1 + 1, 2);  // refresh header, top three, d, footer
        assertEquals("4", Ui.text(fourth, R.id.tv_number));
        assertEquals("d", Ui.text(fourth, R.id.tv_name));
        assertEquals("魅力值：10", Ui.text(fourth, R.id.tv_total));
        assertEquals("a", Ui.text(list, R.id.tv_name_one));
        assertEquals("520", Ui.text(list, R.id.tv_content_one));
        assertEquals("390", Ui.text(list, R.id.tv_content_two));  // the gap to the one above
        // b's 130 less c's 50 gives 80, just as a's 520 less b's 130 gave 390.
        assertEquals("80", Ui.text(list, R.id.tv_content_three));
        // Switching to the weekly period reloads the header; waiting for b in the second slot
        // shows the weekly data has arrived.
        list.findViewById(R.id.tv_rank_week).performClick();
        Ui.awaitText(list, R.id.tv_name_two, "b");

        // Clicking d's row starts the homepage with d's id as a string extra.
        fourth.performClick();
        Intent home = Ui.started();
        assertEquals("" + d.userId, home.getStringExtra("user_id"));

        // The wealth page ranks senders, and fan is the only one here.
        pages.setCurrentItem(1);
        Fragment wealth = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1);
        Backend.await(() -> wealth.getView() != null);
        View header = Ui.row(wealth.getView().findViewById(R.id.rv_rank_list), 3, 1);  // refresh header, top three, footer
        Ui.awaitText(header, R.id.tv_name_one, "fan");
        // With a single sender the second slot is hidden, but as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.ll__rank_two).getVisibility());
    }
}
