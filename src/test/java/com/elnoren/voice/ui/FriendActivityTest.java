/*
 * Drives the friend and gift-history screens against a backend seeded through Ui. Three accounts
 * follow each other and trade two gifts, then the test logs in as amy, starts each activity and
 * reads single rows from each tab of its ViewPager. The row helper switches the pager to a page,
 * waits for that page's fragment to build its view, then hands its list to Ui.row with positions
 * shifted past the refresh header.
 */
package com.elnoren.voice.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.server.Account;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    /** Row i of tab page's list, once it holds count rows (the list adds its refresh header and footer). */
    private static View row(Activity screen, int pager, int page, int count, int i) {
        ViewPager tabs = screen.findViewById(pager);
        tabs.setCurrentItem(page);
        Fragment tab = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(page);
        // Selecting the page does not build the fragment's view at once, so this waits until it
        // exists before the list is looked up.
        Backend.await(() -> tab.getView() != null);
        // Count and index are both shifted for the header and footer rows: with count 1 and i 0,
        // Ui.row expects 3 items and returns position 1.
        return Ui.row(tab.getView().findViewById(R.id.rv_list), count + 2, i + 1);
    }

    @Test
    public void listsFollowsAndFansAndTheGiftsReceivedAndSent() {
        Account amy = Ui.account("amy"), bob = Ui.account("bob"), cid = Ui.account("cid");
        // amy follows only bob, so her follows tab holds one row; bob and cid both follow her, so
        // the fans tab holds two, and the test reads cid's at index 1.
        amy.follows.add(bob.userId);
        bob.follows.add(amy.userId);
        cid.follows.add(amy.userId);
        cid.signature = "hi";
        // Gift 8 once is what amy receives, shown as 520 diamonds; gift 3 twice is what she sends
        // to cid.
        Ui.gift(bob, amy, 8, 1, "");
        Ui.gift(amy, cid, 3, 2, "");
        Ui.as(amy);

        FriendActivity.start(Ui.host());
        FriendActivity friends = Ui.next(FriendActivity.class);
        assertEquals("bob", Ui.text(row(friends, R.id.vp_friend, 0, 1, 0), R.id.tv_name));
        View fan = row(friends, R.id.vp_friend, 1, 2, 1);
        assertEquals("cid", Ui.text(fan, R.id.tv_name));
        assertEquals("hi", Ui.text(fan, R.id.tv_content));

        GiftHistoryActivity.start(Ui.host());
        GiftHistoryActivity gifts = Ui.next(GiftHistoryActivity.class);
        View received = row(gifts, R.id.vp_gift, 0, 1, 0);
        assertEquals("bob", Ui.text(received, R.id.tv_name));
        assertEquals("（520钻）", Ui.text(received, R.id.tv_price));
        View sent = row(gifts, R.id.vp_gift, 1, 1, 0);
        assertEquals("cid", Ui.text(sent, R.id.tv_name));
        assertEquals("2个", Ui.text(sent, R.id.tv_number));
    }
}
