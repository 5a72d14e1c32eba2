/*
 * Drives the gift panel end to end against the in-process back end. setUp logs in the sender,
 * creates two receivers and waits for the gift lists to load. It then configures GiftManager with
 * amy on mic 1 and bob on mic 2, amy preselected. Each test changes diamonds, packs, guards or
 * luck multiples in the back end state before open() attaches the panel, because the panel reads
 * them while loading. Helpers find tabs, pages and gifts through the panel's own views, and the
 * listener writes each callback into events, so assertions compare the exact sequence the dialog
 * would have been told.
 */
package com.elnoren.gift.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.bean.MsgGiftBean;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.gift.GiftManager;
import com.elnoren.gift.GiftRoom;
import com.elnoren.gift.R;
import com.elnoren.gift.adapter.GiftAdapter;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.listener.GiftMessageListener;
import com.elnoren.server.Account;
import com.elnoren.server.GiftApi;
import com.elnoren.server.State;
import com.elnoren.voice.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftPanelFragmentTest {
    /**
     * Ordered log of listener callbacks, one string per call; tests clear it between phases so
     * each assertion sees only the latest send.
     */
    private final List<String> events = new ArrayList<>();
    private Account me;
    private Account amy;
    private Account bob;
    private GiftApi.Gifts gifts;
    private String roomId;
    private FragmentActivity activity;
    private GiftPanelFragment panel;

    /** What RoomGiftDialog does with the panel's calls, recorded. */
    private final GiftMessageListener listener = new GiftMessageListener() {
        @Override
        public void onLuckRecord() {
            events.add("luck record");
        }

        @Override
        public void onRecharge() {
            events.add("pay");
        }

        @Override
        public void onExchange() {
            events.add("exchange");
        }

        @Override
        public void onBalanceShort() {
            events.add("recharge prompt");
        }

        @Override
        public void onMessage(String msg) {
            events.add("message " + msg);
        }

        @Override
        public void onLuckyGiftWon(MsgGiftBean bean, UserInfo user) {
            // A lucky win is logged with its reward, e.g. a luck multiple of 5 on the 10-coin 幸运星
            // logs "won 50".
            events.add("lucky " + bean.getGiftName() + " to " + user.getNickname() + " won " + bean.getGiftReward());
        }

        @Override
        public void onGiftSent(MsgGiftBean bean, UserInfo user) {
            // Plain sends log count, gift name and receiver, one entry per receiver, so ten roses
            // to two mics give "10 玫瑰 to amy" and "10 玫瑰 to bob".
            events.add(bean.getGiftChestName() + bean.getGiftNum() + " " + bean.getGiftName() + " to " + user.getNickname());
        }

        @Override
        public void onChestGiftSent(MsgGiftBean bean, UserInfo user) {
            // A chest logs the id of the gift it gave; aLuckyGiftShowsItsWinAndAChestWhatItGave
            // splits this line on spaces to look that gift up.
            events.add(bean.getGiftChestName() + " gave " + bean.getGiftId() + " to " + user.getNickname());
        }
    };

    @Before
    public void setUp() {
        // Only the sender logs in; the receivers are created straight in the state, so they have
        // accounts but no session.
        me = Backend.login(GiftRoom.nextMobile(), "me");
        State state = Backend.connect().state();
        amy = state.createAccount(GiftRoom.nextMobile(), "x", "amy");
        bob = state.createAccount(GiftRoom.nextMobile(), "x", "bob");
        gifts = GiftApi.gifts(state);
        roomId = "radio" + me.userId;
        GiftManager manager = GiftManager.getInstance();
        boolean[] loaded = {false};
        // The callback sets a one-element array because a lambda cannot assign a local; waiting
        // here keeps open() from building a panel with no gifts.
        manager.loadGiftListsIfEmpty(RuntimeEnvironment.getApplication(), () -> loaded[0] = true);
        Backend.await(() -> loaded[0]);
        // the radio room's mics and RoomGiftDialog.showGift for amy
        manager.setRoomType(2);
        manager.setRoomId(roomId);
        // Each mic's position becomes the number shown for it in the receiver list, which is why
        // the first test expects "1" and "2".
        manager.setBagItems(Arrays.asList(GiftRoom.mic(amy, 1), GiftRoom.mic(bob, 2)));
        // Setting amy's id as the uid makes her the receiver selected when the panel opens, so
        // single sends land on her.
        manager.setUid(amy.userId);
        manager.setNickName(amy.nickname);
        manager.setFace(amy.face);
        manager.setShowRecharge(true);
    }

    private void open() {
        activity = GiftRoom.open();
        panel = GiftManager.getInstance().createGiftPanel(listener);
        // commitNow adds the fragment synchronously, so its view exists when the next line reads
        // it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // The balance text fills only once the balance request has answered, so waiting for it
        // means the panel has finished its first load.
        Backend.await(() -> !text(R.id.tv_balance).isEmpty());
    }

    private String text(int id) {
        return ((TextView) panel.requireView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        panel.requireView().findViewById(id).performClick();
        // Idling lets work posted by the click, such as requests and their answers, run before the
        // test goes on.
        Backend.idleFor(10);
    }

    private GiftPackFragment tab(String title, int type) {
        ViewGroup tabs = panel.requireView().findViewById(R.id.ll_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The loop does not stop at a match, so every tab with this title gets clicked.
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
            }
        }
        GiftPackFragment[] page = new GiftPackFragment[1];
        Backend.await(() -> {
            for (Fragment f : panel.getChildFragmentManager().getFragments()) {
                if (f instanceof GiftPackFragment && ((GiftPackFragment) f).getType() == type) {
                    page[0] = (GiftPackFragment) f;
                }
            }
            // A page holder only counts once its pager has created children; if several fragments
            // match the type, the last one found is kept.
            return page[0] != null && page[0].pager.getChildCount() > 0;
        });
        return page[0];
    }

    private RecyclerView page(GiftPackFragment tab, int index) {
        // Takes the pager's child at index as that page's RecyclerView, so only pages the pager
        // has already created can be read.
        return (RecyclerView) tab.pager.getChildAt(index);
    }

    private List<String> names(RecyclerView page) {
        List<String> names = new ArrayList<>();
        for (GiftBean.DataBean gift : ((GiftAdapter) page.getAdapter()).getGifts()) {
            // Builds labels such as "小熊 x3" for a pack item of three, or "骑士之剑 locked" for a gift
            // the sender cannot send yet.
            names.add(gift.getName() + (gift.isLock() ? " locked" : "") + (gift.getNumber() > 0 ? " x" + gift.getNumber() : ""));
        }
        return names;
    }

    private void pick(String title, int type, String gift) {
        RecyclerView page = page(tab(title, type), 0);
        // Only the first page is searched; a gift that is not there gives index -1, no view holder
        // and a NullPointerException.
        page.findViewHolderForAdapterPosition(names(page).indexOf(gift)).itemView.performClick();
    }

    private void count(String count) {
        // Opens the count list first, then clicks each laid-out row whose text equals count.
        click(R.id.tv_count);
        RecyclerView counts = panel.requireView().findViewById(R.id.rv_count);
        for (int i = 0; i < counts.getChildCount(); i++) {
            View item = counts.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tv_content)).getText().toString().equals(count)) {
                item.performClick();
            }
        }
    }

    @Test
    public void listsGiftsByTabEightToAPageWithTheReceiversOnTheMicsAndACount() {
        // Three of pack item 51 and a guard entry for this room are set up before opening, since
        // the panel reads them when it loads.
        gifts.pack(me.userId).put(51, 3);
        gifts.guards(roomId).add(me.userId);
        open();
        List<String> titles = new ArrayList<>();
        ViewGroup tabs = panel.requireView().findViewById(R.id.ll_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("幸运", "礼物", "守护", "宝箱", "贵族", "背包"), titles);

        // The type 0 tab holds ten gifts, so at eight per page the pager has two pages: eight on
        // the first and two on the second.
        GiftPackFragment common = tab("礼物", 0);
        assertEquals(2, common.pager.getAdapter().getCount());
        assertEquals(Arrays.asList("玫瑰", "么么哒", "棒棒糖", "啤酒", "蛋糕", "香水", "钻戒", "跑车"), names(page(common, 0)));
        assertEquals(Arrays.asList("城堡", "火箭"), names(page(common, 1)));
        assertEquals(Arrays.asList("幸运星", "幸运草", "幸运钻"), names(page(tab("幸运", 2), 0)));
        assertEquals(Arrays.asList("守护之心", "守护之翼"), names(page(tab("守护", 3), 0)));
        assertEquals(Arrays.asList("青铜宝箱", "黄金宝箱"), names(page(tab("宝箱", 4), 0)));
        // Both noble gifts show as locked because no noble level was set for the sender.
        assertEquals(Arrays.asList("骑士之剑 locked", "国王权杖 locked"), names(page(tab("贵族", 7), 0)));
        assertEquals(Arrays.asList("小熊 x3"), names(page(tab("背包", 1), 0)));
        // Three pack items totalling 30 put each at 10.
        assertEquals("背包总价值：30", text(R.id.tv_pack_total));

        // the mics by their numbers, the user the panel was opened for chosen
        RecyclerView users = panel.requireView().findViewById(R.id.rv_user);
        assertEquals("1", ((TextView) users.getChildAt(0).findViewById(R.id.tv_selected)).getText().toString());
        // The label is the mic number; amy's seat is selected because setUp made her the uid.
        assertTrue(users.getChildAt(0).findViewById(R.id.tv_selected).isSelected());
        assertEquals("2", ((TextView) users.getChildAt(1).findViewById(R.id.tv_selected)).getText().toString());
        assertFalse(users.getChildAt(1).findViewById(R.id.tv_selected).isSelected());
        assertEquals("1", text(R.id.tv_count));
        count("66");
        assertEquals("66", text(R.id.tv_count));
        // Choosing 66 replaces the default count of 1 and closes the count list.
        assertEquals(View.GONE, panel.requireView().findViewById(R.id.rv_count).getVisibility());
    }

    @Test
    public void sendsToOneAndToSeveralAndAShortBalanceAsksToRecharge() {
        me.diamonds = 1000;
        open();
        assertEquals("1000", text(R.id.tv_balance));
        pick("礼物", 0, "蛋糕");
        click(R.id.tv_send);
        // The cake costs 52: the balance goes from 1000 to 948, and amy's charm rises by the same
        // 52.
        Backend.await(() -> text(R.id.tv_balance).equals("948"));
        assertEquals(948, me.diamonds);
        assertEquals(52, amy.charm);
        assertEquals(Arrays.asList("1 蛋糕 to amy"), events);

        // tv_all selects every mic user, so ten roses at 1 each go to two receivers: 948 - 20 =
        // 928, each charm rises by 10, and wealth becomes 52 + 20 = 72, the total spent.
        click(R.id.tv_all);
        count("10");
        pick("礼物", 0, "玫瑰");
        click(R.id.tv_send);
        Backend.await(() -> text(R.id.tv_balance).equals("928"));
        assertEquals(62, amy.charm);
        assertEquals(10, bob.charm);
        assertEquals(72, me.wealth);
        assertEquals(Arrays.asList("1 蛋糕 to amy", "10 玫瑰 to amy", "10 玫瑰 to bob"), events);

        pick("礼物", 0, "跑车");
        click(R.id.tv_send);
        // The sports car costs more than the 928 left, so the panel calls onBalanceShort and
        // nothing is deducted.
        Backend.await(() -> events.contains("recharge prompt"));
        assertEquals(928, me.diamonds);
        assertEquals("928", text(R.id.tv_balance));
        // The recharge button reaches the listener as onRecharge, logged as "pay".
        click(R.id.tv_recharge);
        assertEquals("pay", events.get(events.size() - 1));
    }

    @Test
    public void aLuckyGiftShowsItsWinAndAChestWhatItGave() {
        // Lucky gifts are paid in coins and chests in diamonds, so the test funds both.
        me.coins = 1000;
        me.diamonds = 1000;
        gifts.luckMultiples = new int[]{5};
        open();
        pick("幸运", 2, "幸运星");
        assertEquals("幸运币：1000", text(R.id.tv_luck_balance));
        click(R.id.tv_send);
        // A win of 50 at multiple 5 means the gift costs 10 coins: 1000 - 10 + 50 = 1040.
        Backend.await(() -> text(R.id.tv_luck_balance).equals("幸运币：1040"));
        assertEquals(Arrays.asList("lucky 幸运星 to amy won 50"), events);
        // tv_reward is looked up in the activity rather than the panel, so the win also reaches
        // the GiftAnimView that GiftRoom registered.
        TextView reward = activity.findViewById(R.id.tv_reward);
        Backend.await(() -> reward.getText().toString().equals("50"));

        events.clear();
        pick("宝箱", 4, "青铜宝箱");
        click(R.id.tv_send);
        // The chest costs 100 diamonds (1000 to 900).
        Backend.await(() -> text(R.id.tv_balance).equals("900"));
        String[] sent = events.get(0).split(" ");
        assertEquals("青铜宝箱 gave", sent[0] + " " + sent[1]);
        GiftApi.Gift prize = gifts.gift(Integer.parseInt(sent[2]));
        assertTrue(Arrays.asList(1, 2, 3, 4).contains(prize.id));
        // Amy's charm is the 10 from the lucky gift plus the price of whatever the chest gave.
        assertEquals(10 + prize.price, amy.charm);

        // a lucky gift that wins nothing goes out as a plain gift
        events.clear();
        // Multiple 0 makes the next lucky send a miss: it still costs 10 coins (1040 to 1030) and
        // is reported through onGiftSent, not onLuckyGiftWon.
        gifts.luckMultiples = new int[]{0};
        pick("幸运", 2, "幸运星");
        click(R.id.tv_send);
        Backend.await(() -> text(R.id.tv_luck_balance).equals("幸运币：1030"));
        assertEquals(Arrays.asList("1 幸运星 to amy"), events);
    }
}
