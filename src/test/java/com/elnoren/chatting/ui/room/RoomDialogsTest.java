/*
 * Robolectric tests that open each room dialog from the control a user would tap and follow it to
 * its server effect or next screen. A test first seeds the backend: accounts and balances, seats
 * through the seat endpoints, gift sends, egg weights, hammers, points or uploaded music. It then
 * enters as one account with as(), taps views, and waits with Backend.await for a child fragment,
 * dialog, toast, message row or server field. Helpers find the latest or a typed dialog, a tagged
 * child fragment, and views holding some text. Every MainActivity built by as() is kept in
 * `screens`, and the teardown closes Walk and then destroys each screen.
 */
package com.elnoren.chatting.ui.room;

import com.elnoren.voice.ui.main.MainActivity;
import com.elnoren.voice.ui.mine.balance.RechargeActivity;
import com.elnoren.voice.ui.mine.user_homepage.UserHomepageActivity;
import com.elnoren.voice.ui.guard.GuardActivity;
import com.elnoren.voice.ui.CreateChatActivity;
import com.elnoren.voice.ui.mine.noble.NobleCenterActivity;
import static com.elnoren.chatting.ui.room.ChatRoomFragmentTest.click;
import static com.elnoren.chatting.ui.room.ChatRoomFragmentTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.chatting.ChatManager;
import com.elnoren.chatting.R;
import com.elnoren.chatting.RoomTest;
import com.elnoren.chatting.bean.db.MusicBean;
import com.elnoren.chatting.ui.dialog.CoinShopDialog;
import com.elnoren.chatting.ui.dialog.EggUpgradeDialog;
import com.elnoren.chatting.ui.dialog.FirstChargeDialog;
import com.elnoren.chatting.ui.dialog.GiftResultDialog;
import com.elnoren.chatting.ui.dialog.GoldEggDialog;
import com.elnoren.chatting.ui.dialog.HammerBuyDialog;
import com.elnoren.chatting.ui.dialog.ReportDialog;
import com.elnoren.chatting.ui.dialog.UserMenuDialog;
import com.elnoren.common.bean.MsgBean;
import com.elnoren.common.bean.MsgType;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.GiftApi;
import com.elnoren.server.ImkitApi;
import com.elnoren.server.RoomApi;
import com.elnoren.server.RoomExtraApi;
import com.elnoren.server.ShopApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.Ui;
import com.elnoren.voice.Walk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** The room's dialogs opened as a user opens them: buttons, seats, message and rank rows. */
@RunWith(RobolectricTestRunner.class)
public class RoomDialogsTest extends RoomTest {
    /**
     * Each screen controller built by as(), so the teardown can destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by open(), or straight from the hosted room's owner in the gift test.
     */
    private Account amy;
    /**
     * Created by open(), or by a test on the server state, with no room entry of his own.
     */
    private Account bob;
    private String roomId;
    /**
     * The server's live room record for roomId; tests read and write its seats, members and
     * managers directly.
     */
    private RoomApi.Room server;


    @After
    public void closeScreens() {
        Walk.close();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** amy's room (radio when asked), with amy (and bob when given) on the first seats. */
    private void open(String mobile, boolean radio, boolean bobToo) throws Exception {
        // Suffixing the shared prefix with 1 and 2 gives each test two distinct numbers.
        amy = login(mobile + "1", "amy");
        roomId = radio ? createRadioRoom() : createRoom("");
        server = room(roomId);
        // Takes amy's started room screen off without building it, so the next as() reads its own
        // entry.
        nextScreen(MainActivity.class);
        bob = Backend.login(mobile + "2", "bob");
        seat(amy, 1);
        if (bobToo) {
            seat(bob, 2);
        }
    }

    private void seat(Account a, int way) throws Exception {
        // The account is added to the room's members directly on the server record before the seat
        // request goes out.
        server.members.add(a.userId);
        // way is the seat number, so seat(amy, 1) puts amy in the first seat; radio rooms use
        // their own seat endpoint.
        post(radioOr("chat2007/radio_chat_change", "chat2002/chat_change"), a, "room_id", roomId, "way", "" + way);
    }

    private String radioOr(String radio, String chat) {
        // Picks the endpoint by the server's room type, so open() works for both room kinds.
        return server.type == RoomApi.RADIO ? radio : chat;
    }

    /** The room screen of the account, entered afresh. */
    private ChatRoomFragment as(Account a) {
        // Switches the session to the account, asserts the entry was accepted, and builds
        // MainActivity from the intent that entry started.
        restartAs(a);
        assertTrue(enter(roomId).ok);
        ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, nextScreen(MainActivity.class)).setup();
        screens.add(screen);
        return (ChatRoomFragment) screen.get().getSupportFragmentManager().findFragmentByTag("room");
    }

    private static Dialog shownDialog(Class<? extends Dialog> type) {
        Dialog found = null;
        // Returns the last dialog of the type that is still showing, or null; unlike the latest
        // dialog, this finds a result dialog even after another dialog has opened on top of it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(d) && d.isShowing() ? d : found;
        }
        return found;
    }

    private static View latest() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Backend.idleFor(0) follows each tap, before the caller checks.
        Backend.idleFor(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(ChatRoomFragment room, String tag) {
        Fragment[] f = {null};
        // Waits until the child fragment is attached and has built its view; the one-element array
        // lets the lambda keep the fragment it found.
        Backend.await(() -> (f[0] = room.getChildFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        // Unchecked cast to whatever type the caller assigns to.
        return (T) f[0];
    }

    private static boolean has(View v, String text) {
        // A substring match, unlike ChatRoomFragmentTest.find's exact one, so a row such as "1
        // bob  104" also matches "bob".
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static MsgBean lastShown(ChatRoomFragment room, MsgType type) {
        MsgBean last = null;
        for (MsgBean msg : room.wordListAdapter.getMsgList()) {
            // Keeps overwriting, so the result is the newest message of the type, or null when
            // none is listed.
            last = msg.getOpt() == type ? msg : last;
        }
        return last;
    }

    /** The room's bottom bar (message rows hold views of the same ids). */
    private static View bar(View room) {
        // The more button's parent is searched so gift_iv is found in the bar and not in a message
        // row.
        return (View) room.findViewById(R.id.more_iv).getParent();
    }

    private Intent routed(Class<? extends Activity> screen) {
        // Reads the next started screen of the given class; used where a tap should leave the room
        // for another activity.
        return nextScreen(screen);
    }

    @Test
    public void giftsFromASeatAndTheGiftButtonWithRechargeCoinShopAndLuckRecord() throws Exception {
        Application device = Walk.device();
        // Walk hosts the room under this name; its owner becomes amy and takes the first seat.
        roomId = Walk.hostRoom("礼物房");
        server = room(roomId);
        amy = server.owner;
        seat(amy, 1);
        bob = Backend.connect().state().createAccount(Walk.nextMobile(), "12345678", "bob");
        bob.diamonds = 1000;
        // bob signs in after the splash, whose gift list request had no token yet, and enters from the home list
        MainActivity main = Walk.signIn(device, bob, MainActivity.class);
        // bob enters from the home list's item for the room, and the started intent is delivered
        // to his running MainActivity.
        Walk.awaitItem(main.findViewById(com.elnoren.voice.R.id.content_vp), "礼物房").performClick();
        Walk.deliver(main, nextScreen(MainActivity.class));
        ChatRoomFragment room = (ChatRoomFragment) main.getSupportFragmentManager().findFragmentByTag("room");
        View v = room.requireView();
        // amy's seat opens her card, whose gift entry opens the panel for her
        Backend.await(() -> ((com.elnoren.chatting.view.MicView) v.findViewById(R.id.mic_view)).getData().get(0).getUser_id() == amy.userId);
        tap(v, R.id.mic_1_layout);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserMenuDialog);
        click(latest(), "送礼物");
        DialogFragment gifts = shown(room, "RoomGiftDialog");
        // The gift list and bob's balance load separately, so both must appear before a gift is
        // picked.
        Backend.await(() -> has(gifts.requireView(), "蛋糕") && text(gifts.requireView(), R.id.tv_balance).equals("1000"));
        click(gifts.requireView(), "礼物");
        click(gifts.requireView(), "蛋糕");
        tap(gifts.requireView(), R.id.tv_send);
        // 1000 − 948 gives the 52 paid, which is also the charm amy gains and the value her seat
        // shows.
        Backend.await(() -> lastShown(room, MsgType.GIFT) != null && text(gifts.requireView(), R.id.tv_balance).equals("948"));
        assertEquals(52, amy.charm);
        MsgBean gift = lastShown(room, MsgType.GIFT);
        assertEquals("蛋糕", gift.getGiftBean().getGiftName());
        assertEquals(amy.userId, gift.getToUserInfo().getUser_id());
        assertEquals(MsgType.GIFT, lastMsg(roomId).getOpt());
        Backend.await(() -> ((com.elnoren.chatting.view.MicView) v.findViewById(R.id.mic_view)).getData().get(0).getMike() == 52);

        // recharge goes to /app/pay
        tap(gifts.requireView(), R.id.tv_recharge);
        routed(RechargeActivity.class);
        // the gift button: the coin shop turns diamonds into lucky coins
        tap(bar(v), R.id.gift_iv);
        DialogFragment again = shown(room, "RoomGiftDialog");
        tap(again.requireView(), R.id.tv_exchange);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoinShopDialog);
        View shop = latest();
        ((EditText) shop.findViewById(R.id.et_num)).setText("100");
        tap(shop, R.id.tv_right);
        Backend.await(() -> bob.coins == 100 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(848, bob.diamonds);

        // a lucky gift, then its record
        tap(bar(v), R.id.gift_iv);
        DialogFragment lucky = shown(room, "RoomGiftDialog");
        // The balance shown is still 848 diamonds before the lucky gift is chosen.
        Backend.await(() -> has(lucky.requireView(), "幸运星") && text(lucky.requireView(), R.id.tv_balance).equals("848"));
        click(lucky.requireView(), "幸运星");
        tap(lucky.requireView(), R.id.tv_all);
        long wealth = bob.wealth;
        tap(lucky.requireView(), R.id.tv_send);
        // Sending the lucky gift raises bob's wealth by exactly 10, checked against the value read
        // before the send.
        Backend.await(() -> bob.wealth == wealth + 10);
        tap(lucky.requireView(), R.id.tv_luck_record);
        DialogFragment record = shown(room, "LuckRecordDialog");
        Backend.await(() -> has(record.requireView(), "(10幸运币)"));
    }

    @Test
    public void goldenEggBuysHammersSmashesAndShowsPoolRecordsRankRuleAndExchange() throws Exception {
        open("1390000102", false, false);
        amy.diamonds = 1000;
        RoomExtraApi.Extras eggs = RoomExtraApi.extras(Backend.connect().state());
        // All weight sits on the last entry, so every smash draws the same prize, and the
        // assertions below expect it ten times.
        eggs.weights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 1};
        ChatRoomFragment room = as(amy);
        tap(room.requireView(), R.id.egg_iv);
        GoldEggDialog egg = (GoldEggDialog) ShadowDialog.getLatestDialog();
        View v = latest();
        Backend.await(() -> text(v, R.id.diamond_tv).equals("钻石余额：1000"));
        // no hammer, no smash
        tap(v, R.id.smash_one_bt);
        assertEquals("锤子数量不足，请购买后继续", ShadowToast.getTextOfLatestToast());
        tap(v, R.id.buy_iv);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HammerBuyDialog);
        tap(latest(), R.id.buy_bt);
        Backend.await(() -> text(v, R.id.hammer_num_tv).equals("x10"));
        // Buying ten hammers took 1000 − 800 = 200 diamonds.
        assertEquals(800, amy.diamonds);

        // ten at once: ten cars into the pack, the dear prize told to the room
        tap(v, R.id.smash_ten_bt);
        Backend.await(() -> shownDialog(GiftResultDialog.class) != null);
        assertTrue(has(shownDialog(GiftResultDialog.class).getWindow().getDecorView(), "跑车 x10"));
        // The ten prizes land in amy's pack under gift id 8, and the hammer count drops to 0.
        assertEquals(10, (int) GiftApi.gifts(Backend.connect().state()).pack(amy.userId).get(8));
        Backend.await(() -> lastShown(room, MsgType.WINNING_MSG) != null && text(v, R.id.hammer_num_tv).equals("x0"));
        assertTrue(lastShown(room, MsgType.WINNING_MSG).getContent().contains("跑车（520钻）x10"));

        tap(v, R.id.prize_pool_iv);
        Backend.await(() -> ((RecyclerView) shown(room, "JackpotDialog").requireView().findViewById(R.id.jackpot_rv)).getAdapter().getItemCount() == 8);
        tap(v, R.id.record_iv);
        Backend.await(() -> has(shown(room, "WinningListDialog").requireView(), "跑车 x10"));
        tap(v, R.id.rank_iv);
        // The rank shows 5200, that is ten prizes at 520 each.
        Backend.await(() -> has(shown(room, "RankingDialog").requireView(), "5200钻"));
        tap(v, R.id.rule_iv);
        // The rule text shown is exactly the server's RULE string.
        Backend.await(() -> text(shown(room, "EggRuleFragment").requireView(), R.id.content_tv).equals(RoomExtraApi.RULE));

        // ten integral buy nothing; enough buys a gift
        eggs.integral.put(amy.userId, 150);
        tap(v, R.id.exchange_iv);
        RecyclerView goods = v.findViewById(R.id.exchange_lv);
        Backend.await(() -> text(v, R.id.integral_tv).equals("我的积分：150") && goods.getChildCount() == 3);
        goods.getChildAt(1).findViewById(R.id.exchange_bt).performClick();
        assertEquals("积分不足，兑换失败", ShadowToast.getTextOfLatestToast());
        // The first of the 3 goods is affordable; after confirming, points go from 150 to 50, so
        // it cost 100, and gift id 6 appears once in the pack.
        goods.getChildAt(0).findViewById(R.id.exchange_bt).performClick();
        click(latest(), "确定");
        Backend.await(() -> text(v, R.id.integral_tv).equals("我的积分：50"));
        assertEquals(1, (int) GiftApi.gifts(Backend.connect().state()).pack(amy.userId).get(6));

        // a hundred smashes in the room upgrade its egg: the room hears it
        eggs.hammers.put(amy.userId, 100);
        // The hammers were set server side, so the dialog's index is reloaded by hand before the
        // hundred-smash.
        egg.loadEggIndex();
        Backend.await(() -> text(v, R.id.hammer_num_tv).equals("x100"));
        tap(v, R.id.smash_hundred_bt);
        // The upgrade shows its dialog, turns on the eggs flag in AppConfig, and posts a
        // GOLDEN_EGGS_UPGRADE message to the room.
        Backend.await(() -> shownDialog(EggUpgradeDialog.class) != null && AppConfig.INSTANCE.isOpenEggs());
        assertEquals(MsgType.GOLDEN_EGGS_UPGRADE, lastShown(room, MsgType.GOLDEN_EGGS_UPGRADE).getOpt());
        Backend.await(() -> v.findViewById(R.id.count_down_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void roomRanksByPeriodAndARowOpensTheCardOrTheRoom() throws Exception {
        open("1390000103", false, true);
        // A third sender, created straight on the server state.
        Account cat = Backend.connect().state().createAccount("13900001033", "x", "cat");
        for (Account a : new Account[]{bob, cat}) {
            a.diamonds = 4000;
        }
        post("welfare2005/gift_send", bob, "room_id", roomId, "gift_id", "5", "gift_num", "2", "get_id", "" + amy.userId);
        post("welfare2005/gift_send", cat, "room_id", roomId, "gift_id", "1", "gift_num", "1", "get_id", "" + amy.userId + "," + bob.userId);
        // This send goes to another room, so it must not count in this room's ranks.
        post("welfare2005/gift_send", cat, "room_id", "other", "gift_id", "10", "gift_num", "1", "get_id", "" + amy.userId);
        ChatRoomFragment room = as(bob);
        tap(room.requireView(), R.id.rank_iv);
        View ranks = room.requireView().findViewById(R.id.rank_fl);
        // the charm tab: anchors by charm this hour, amy's own total below
        Backend.await(() -> has(ranks, "3449") && has(ranks, "amy"));
        // the contribution tab: this session's senders in the room
        click(ranks, "贡献榜");
        // The contribution tab lists this room's senders in order with their totals; the gift to
        // the other room is left out.
        Backend.await(() -> has(ranks, "1  bob  104") && has(ranks, "2  cat  2"));
        click(ranks, "1  bob  104");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserMenuDialog);
        // Tapping a row opens that user's card and hides the rank layout.
        assertEquals(View.GONE, room.requireView().findViewById(R.id.rank_layout).getVisibility());
        click(latest(), "个人主页");
        assertEquals("" + bob.userId, routed(UserHomepageActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void radioRanksHaveTheGuardTabWhoseJoinGoesToTheGuardScreen() throws Exception {
        open("1390000104", true, false);
        bob.diamonds = 130;
        // bob joins the guard and sends radio gifts from his own account before cat, a third
        // account, views the ranks.
        post("chat2006/buy_guard", bob, "room_id", roomId, "type", "1");
        post("chat2006/radio_gift_send", bob, "room_id", roomId, "gift_id", "3", "gift_num", "3", "get_id", "" + amy.userId);
        Account cat = Backend.connect().state().createAccount("13900001043", "x", "cat");
        ChatRoomFragment room = as(cat);
        tap(room.requireView(), R.id.rank_iv);
        View ranks = room.requireView().findViewById(R.id.rank_fl);
        click(ranks, "守护榜");
        Backend.await(() -> has(ranks, "30  亲密度") && has(ranks, "bob"));
        click(ranks, "加入守护团");
        // Joining the guard passes the room id as an int extra, so roomId must parse as a number.
        assertEquals(Integer.parseInt(roomId), routed(GuardActivity.class).getIntExtra("room_id", 0));
        Backend.await(() -> room.requireView().findViewById(R.id.rank_layout).getVisibility() == View.GONE);
    }

    @Test
    public void anEmojiIsSentAndPlaysItsResultOnTheSendersSeat() throws Exception {
        open("1390000105", false, false);
        ChatRoomFragment room = as(amy);
        tap(room.requireView(), R.id.emoji_iv);
        Fragment emoji = shown(room, "EmojiDialog");
        RecyclerView[] grid = {null};
        // The grid loads after the dialog opens, so the wait ends once the first emoji grid exists
        // and holds 5 items.
        Backend.await(() -> (grid[0] = firstGrid(emoji.requireView())) != null && grid[0].getChildCount() == 5);
        grid[0].getChildAt(0).performClick();
        Backend.await(() -> lastShown(room, MsgType.EMOJI) != null);
        MsgBean sent = lastMsg(roomId);
        assertEquals(MsgType.EMOJI, sent.getOpt());
        assertEquals(1, sent.getEmojiBean().getEmoji_id());
        // The sent message carries the tapped emoji's id 1 and a result from 0 to 5.
        assertTrue(sent.getEmojiBean().getEmoji_result() >= 0 && sent.getEmojiBean().getEmoji_result() < 6);
        // amy sits in the first seat, so the result plays on that seat's emoji icon.
        assertEquals(View.VISIBLE, room.requireView().findViewById(R.id.emoji_1_icon).getVisibility());
    }

    private static RecyclerView firstGrid(View v) {
        // Depth-first search that returns the first RecyclerView with the emoji grid id, or null.
        if (v instanceof RecyclerView && v.getId() == R.id.emoji_rv) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = firstGrid(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theMoreMenuActsOnTheRoom() throws Exception {
        open("1390000106", false, true);
        // Gives bob's seat (index 1) charm so the clear-charm choice below has something to reset.
        server.seats[1].charm = 30;
        ChatRoomFragment room = as(amy);
        View v = room.requireView();
        DialogFragment[] more = {null};
        // Taps the more button and waits for its dialog again before each choice.
        Runnable menu = () -> {
            tap(v, R.id.more_iv);
            more[0] = shown(room, "ChattingMoreOperateNewDialog");
        };
        menu.run();
        click(more[0].requireView(), "关闭声音");
        assertTrue(ChatManager.INSTANCE.isSoundOff());
        // Muting the sound also mutes remote audio in the RTC layer.
        assertTrue((Boolean) rtc("remoteAudioMuted"));
        menu.run();
        click(more[0].requireView(), "打开声音");
        assertTrue(!ChatManager.INSTANCE.isSoundOff());

        menu.run();
        click(more[0].requireView(), "关公屏");
        Backend.await(() -> ChatManager.INSTANCE.getPublicScreenState() == 1);
        // Shutting the public screen is stored on the server for the room as well as in
        // ChatManager.
        assertTrue(RoomExtraApi.extras(Backend.connect().state()).shutScreens.get(roomId));
        menu.run();
        click(more[0].requireView(), "清除魅力值");
        Backend.await(() -> server.seats[1].charm == 0);
        menu.run();
        click(more[0].requireView(), "清公屏");
        // Clearing the public screen leaves just the CLEAR_CHAT message in the list.
        Backend.await(() -> room.wordListAdapter.getMsgList().size() == 1);
        assertEquals(MsgType.CLEAR_CHAT, room.wordListAdapter.getMsgList().get(0).getOpt());

        menu.run();
        click(more[0].requireView(), "调音台");
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.elnoren.chatting.ui.dialog.VolumeDialog);
        menu.run();
        click(more[0].requireView(), "房间设置");
        // Room settings opens CreateChatActivity with type 0.
        assertEquals(0, routed(CreateChatActivity.class).getIntExtra("type", -1));

        // share to WeChat: the share is reported
        ShareSDK.registerAccount(Wechat.NAME, "wx-amy", "u", "0", "amy", "");
        menu.run();
        click(more[0].requireView(), "微信");
        Backend.await(() -> ImkitApi.tables(Backend.connect().state()).shares.containsKey(amy.userId));
        ShareSDK.registerAccount(Wechat.NAME, null, null, null, null, null);

        // bob's words are refused while the screen is shut; he may report the room
        ChatRoomFragment bobs = as(bob);
        // bob's screen is put into the shut-screen state so that tapping his input shows the
        // refusal toast.
        ChatManager.INSTANCE.setPublicScreenState(1);
        tap(bobs.requireView(), R.id.input_tv);
        assertEquals("公屏已关闭", ShadowToast.getTextOfLatestToast());
        tap(bobs.requireView(), R.id.more_iv);
        click(shown(bobs, "ChattingMoreOperateNewDialog").requireView(), "举报房间");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReportDialog);
        List<RoomExtraApi.Report> reports = RoomExtraApi.extras(Backend.connect().state()).reports;
        int before = reports.size();
        click(latest(), "广告骚扰");
        Backend.await(() -> reports.size() == before + 1);
        RoomExtraApi.Report report = reports.get(before);
        // The report stores the room id and the object and type values chosen by the report
        // dialog.
        assertEquals(Arrays.asList(roomId, 2, 3), Arrays.asList(report.id, report.object, report.type));
    }

    @Test
    public void theMusicLibraryPlaysAndDeletesASongUploadedForTheUser() throws Exception {
        open("1390000118", false, false);
        // The song is uploaded for amy on the server state; its size argument "3" is shown as 3MB.
        RoomExtraApi.Music song = RoomExtraApi.uploadMusic(Backend.connect().state(), amy.userId, "song", "singer", "3");
        ChatRoomFragment room = as(amy);
        tap(room.requireView(), R.id.more_iv);
        click(shown(room, "ChattingMoreOperateNewDialog").requireView(), "音乐库");
        Backend.await(() -> has(latest(), "song"));
        assertTrue(has(latest(), "3MB  singer") && has(latest(), "amy"));
        click(latest(), "song");
        // Playing a song hands its URL to the RTC layer as the mixing path.
        assertEquals(song.url, rtc("mixingPath"));
        assertTrue(ChatManager.INSTANCE.isPlaying());
        click(latest(), "删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting removes the row, empties the local LitePal music table, clears the mixing path,
        // and finally empties amy's list on the server.
        assertTrue(!has(latest(), "song") && LitePal.findAll(MusicBean.class).isEmpty());
        assertEquals(null, rtc("mixingPath"));
        Backend.await(() -> RoomExtraApi.extras(Backend.connect().state()).music(amy.userId).isEmpty());
    }

    @Test
    public void theUserCardFollowsReportsAndLetsTheHostManage() throws Exception {
        open("1390000107", false, true);
        ChatRoomFragment room = as(bob);
        // bob, in the second seat, taps amy's first seat to open her card.
        tap(room.requireView(), R.id.mic_1_layout);
        click(latest(), "关注");
        Backend.await(() -> bob.follows.contains(amy.userId));
        tap(room.requireView(), R.id.mic_1_layout);
        click(latest(), "举报");
        List<RoomExtraApi.Report> reports = RoomExtraApi.extras(Backend.connect().state()).reports;
        int before = reports.size();
        click(latest(), "色情低俗");
        Backend.await(() -> reports.size() == before + 1);
        // The report is filed against amy's user id.
        assertEquals("" + amy.userId, reports.get(before).id);

        // the host: bob's seat menu shows his card, with word ban, manager and kick
        ChatRoomFragment host = as(amy);
        // From the host, bob's seat opens a seat menu first, and the card comes from its profile
        // entry.
        tap(host.requireView(), R.id.mic_2_layout);
        click(latest(), "查看资料");
        click(latest(), "禁言");
        Backend.await(() -> server.wordBanned.contains(bob.userId));
        tap(host.requireView(), R.id.mic_2_layout);
        click(latest(), "查看资料");
        click(latest(), "设为管理员");
        Backend.await(() -> server.managers.contains(bob.userId));
        // Empties the manager set on the server before the kick step.
        server.managers.clear();
        tap(host.requireView(), R.id.mic_2_layout);
        click(latest(), "查看资料");
        click(latest(), "踢出房间");
        click(latest(), "确定");
        Backend.await(() -> !server.members.contains(bob.userId));
    }

    @Test
    public void privilegesAndFirstChargeLeadToTheirScreens() throws Exception {
        open("1390000108", false, false);
        ChatRoomFragment room = as(bob);
        tap(room.requireView(), R.id.privilege_iv);
        DialogFragment panel = shown(room, "PrivilegeDialog");
        click(panel.requireView(), "立即开通");
        routed(NobleCenterActivity.class);
        // Opening the noble screen also dismisses the privilege dialog.
        Backend.await(() -> room.getChildFragmentManager().findFragmentByTag("PrivilegeDialog") == null);
        tap(room.requireView(), R.id.privilege_iv);
        click(shown(room, "PrivilegeDialog").requireView(), "加入守护团");
        assertEquals(Integer.parseInt(roomId), routed(GuardActivity.class).getIntExtra("room_id", 0));

        // bob has paid no order yet, so the first-charge button shows.
        assertEquals(View.VISIBLE, room.requireView().findViewById(R.id.charge_iv).getVisibility());
        tap(room.requireView(), R.id.charge_iv);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FirstChargeDialog);
        tap(latest(), R.id.first_charge_iv);
        Activity pay = Robolectric.buildActivity(RechargeActivity.class, routed(RechargeActivity.class)).setup().get();
        // Moving on to recharge hides the first-charge dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // once bob's order is paid, the room offers no first charge
        Ui.row(pay.findViewById(R.id.rv_goods), 4, 0).performClick();
        tap(pay.getWindow().getDecorView(), R.id.tv_pay);
        Backend.await(() -> "订单已提交".equals(ShadowToast.getTextOfLatestToast()));
        // Picks bob's order from the shop's orders on the server state.
        ShopApi.Order order = ShopApi.shop(Backend.connect().state()).orders.stream().filter(o -> o.userId == bob.userId).findFirst().get();
        ShopApi.markPaid(Backend.connect().state(), order.id);  // the pay app's answer, by this test alone
        // A fresh entry as bob reads his paid order, and the first-charge button is gone.
        assertEquals(View.GONE, as(bob).requireView().findViewById(R.id.charge_iv).getVisibility());
    }
}
