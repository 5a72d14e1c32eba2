/*
 * Robolectric tests that drive the chat room fragment the way users do, against the backend
 * reached through Backend and RoomTest's helpers. Each test logs an account in, creates or enters
 * a room, then builds MainActivity from the intent that the join started. It reads the room
 * fragment tagged "room", taps its views, and waits with Backend.await until the screen or the
 * server's room record matches. Messages from other devices are pushed into the room's IM group as
 * JSON text. Every activity controller a test builds goes into `screens`, and the @After method
 * destroys each one before the next test runs.
 */
package com.elnoren.chatting.ui.room;

import com.elnoren.voice.ui.CreateChatActivity;
import com.elnoren.voice.ui.main.MainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elnoren.chatting.ChatManager;
import com.elnoren.chatting.R;
import com.elnoren.chatting.RoomTest;
import com.elnoren.chatting.ui.activity.RoomClosingActivity;
import com.elnoren.chatting.ui.activity.RoomUsersActivity;
import com.elnoren.chatting.ui.dialog.PasswordDialog;
import com.elnoren.chatting.view.MicForStationView;
import com.elnoren.chatting.view.MicView;
import com.elnoren.common.bean.MsgBean;
import com.elnoren.common.bean.MsgGiftBean;
import com.elnoren.common.bean.MsgType;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.ApiClient;
import com.elnoren.server.RoomApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.Walk;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomFragmentTest extends RoomTest {

    /**
     * Every MainActivity or other screen controller built by a test, kept so the teardown can run
     * each one through pause, stop and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by each test from createRoom or createRadioRoom before enterAs or imSend runs, because
     * both read it.
     */
    private String roomId;

    @After
    public void closeScreens() {
        // Each built screen goes through its end-of-life callbacks, and only after that is Walk
        // closed.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        Walk.close();
    }

    /** The room screen that the join opened. */
    private ChatRoomFragment show() {
        // nextScreen(MainActivity.class) hands back the intent the join or create started, so the
        // built activity opens on that room; setup() takes it through create, start and resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextScreen(MainActivity.class)).setup();
        screens.add(screen);
        // The cast yields null if MainActivity added no fragment under the tag "room".
        return (ChatRoomFragment) screen.get().getSupportFragmentManager().findFragmentByTag("room");
    }

    /**
     * Switches the session to account a with restartAs, asserts the server accepted the entry into
     * roomId, and only then builds the screen, so roomId must already be set.
     */
    private ChatRoomFragment enterAs(Account a) {
        restartAs(a);
        assertTrue(enter(roomId).ok);
        return show();
    }

    /** Another user's device sends the message into the room's IM group. */
    private void imSend(Account from, MsgType type, UserInfo to, MsgGiftBean gift) {
        // The message carries the sender's id and nickname inside fromUserInfo, matching what the
        // room expects from another device; to and gift may be null or empty.
        MsgBean msg = new MsgBean();
        msg.setOpt(type);
        msg.setRoomId(roomId);
        msg.setGiftBean(gift);
        msg.setToUserInfo(to);
        msg.getFromUserInfo().setUser_id(from.userId);
        msg.getFromUserInfo().setNickname(from.nickname);
        TIMMessage m = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText(new Gson().toJson(msg));
        m.addElement(text);
        // The sender is given as the account id in string form, and the group conversation id is
        // the room id; the assert fails if the IM layer refuses the send.
        assertTrue(TIMCloud.send(String.valueOf(from.userId), TIMConversationType.Group, roomId, m));
    }

    /**
     * A UserInfo with only id and nickname filled, used as the target of ban and gift messages.
     */
    private static UserInfo user(Account a) {
        UserInfo user = new UserInfo();
        user.setUser_id(a.userId);
        user.setNickname(a.nickname);
        return user;
    }

    static void post(String endpoint, Account as, String... params) throws IOException {
        // Params are passed straight through as alternating names and values; the call fails the
        // test unless the JSON reply has code 200, so a refusal shows up here and not later.
        assertEquals(200, new ApiClient(Backend.connect().baseUrl()).post(endpoint, as.token, params).get("code").getAsInt());
    }

    /** Clicks the clickable view holding the text (a menu item, a list row, a button). */
    static void click(View root, String text) {
        // Depth-first search for a TextView whose whole text equals the argument; the text doubles
        // as the assert message when nothing matches.
        View v = find(root, text);
        assertNotNull(text, v);
        // Labels inside rows or menu items often carry no listener themselves, so the walk climbs
        // parents until it reaches the view that handles the click.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Backend.idleFor(0) is called after every click, before the caller checks anything.
        Backend.idleFor(0);
    }

    private static View find(View v, String text) {
        // Matches the full text exactly, so "amy" does not match "amy的房间"; the first match in
        // pre-order wins, and null means no view in the tree holds the text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View dialogView() {
        // The root that click() searches when a seat or menu tap has just opened a dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static boolean shows(ChatRoomFragment room, MsgType type, String content) {
        // Scans the adapter's message list for a message with this type and exactly this content;
        // returns false on an empty list.
        for (MsgBean msg : room.wordListAdapter.getMsgList()) {
            if (msg.getOpt() == type && msg.getContent().equals(content)) {
                return true;
            }
        }
        return false;
    }

    private static void enterPassword(String password) {
        // The password dialog can appear after the entry request returns, so the wait ends only
        // once the latest dialog is a showing PasswordDialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.chat_password_et)).setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
    }

    private static void say(ChatRoomFragment room, String text) {
        // Tapping the input bar adds the WordInputDialog child fragment, and its view must already
        // exist on the next line, because there is no wait between the two steps.
        room.requireView().findViewById(R.id.input_tv).performClick();
        View input = room.getChildFragmentManager().findFragmentByTag("WordInputDialog").requireView();
        ((EditText) input.findViewById(R.id.word_chat_btn)).setText(text);
        input.findViewById(R.id.send_btn).performClick();
    }

    @Test
    public void enteringShowsTheRoomAndSendingAMessage() throws IOException {
        Account amy = login("13900000801", "amy");
        roomId = createRoom("");
        ChatRoomFragment amyRoom = show();
        // an empty message is not sent; a typed one shows in the list and is kept by the server
        say(amyRoom, "");
        // After an empty send, the input dialog is still attached, which shows nothing went out.
        assertNotNull(amyRoom.getChildFragmentManager().findFragmentByTag("WordInputDialog"));
        say(amyRoom, "hello");
        // The wait needs both the local list and the server's stored texts, so it passes only once
        // the message has made the round trip; the count of 1 also confirms the empty send was
        // never stored.
        Backend.await(() -> shows(amyRoom, MsgType.TEXT_MSG, "hello") && room(roomId).texts.size() == 1);
        assertEquals(MsgType.TEXT_MSG, lastMsg(roomId).getOpt());

        Account bob = Backend.login("13900000802", "bob");
        ChatRoomFragment room = enterAs(bob);
        View v = room.requireView();
        assertEquals("room", ((TextView) v.findViewById(R.id.room_name_tv)).getText().toString());
        assertEquals("amy", ((TextView) v.findViewById(R.id.owner_name_tv)).getText().toString());
        MicView mics = v.findViewById(R.id.mic_view);
        // A normal room shows 8 seats; the radio test below expects 4 on its station view.
        assertEquals(8, mics.getData().size());
        // the history, the room's note and the welcome line
        Backend.await(() -> shows(room, MsgType.OFFICE_MSG, room.getString(R.string.chatting_room_welcome)));
        assertTrue(shows(room, MsgType.TEXT_MSG, "hello") && shows(room, MsgType.NOTICE, "welcome"));

        // word-banned by amy (another device): the server refuses bob's text; the ban message stops the input
        post("chat2006/chat_forbid", amy, "room_id", roomId, "user_id", "" + bob.userId, "type", "1");
        say(room, "hi");
        // The refusal comes back from the server as this toast, because bob's own screen has not
        // yet heard of the ban.
        Backend.await(() -> "你已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        // The server still holds only amy's "hello", so bob's "hi" was not kept.
        assertEquals(1, room(roomId).texts.size());
        UserInfo banned = user(bob);
        // speak is set to 1 on the target, the value the client then copies into its own self
        // info.
        banned.setSpeak(1);
        imSend(amy, MsgType.BAN_USER_WORD, banned, null);
        Backend.await(() -> ChatManager.INSTANCE.getSelfInfo().getSpeak() == 1);
        // Clearing the toast makes the next assertion depend only on the tap of the input bar, not
        // on the server's earlier refusal.
        ShadowToast.reset();
        v.findViewById(R.id.input_tv).performClick();
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void radioRoomShowsFourSeatsAndTheLiveTime() {
        login("13900000811", "amy");
        roomId = createRadioRoom();
        ChatRoomFragment room = show();
        MicForStationView seats = room.requireView().findViewById(R.id.station_mic_view);
        assertEquals(View.VISIBLE, seats.getVisibility());
        // A radio room shows its 4 seats on the station view and hides the 8-seat mic view.
        assertEquals(4, seats.getData().size());
        assertEquals(View.GONE, room.requireView().findViewById(R.id.mic_view).getVisibility());
        TextView time = room.requireView().findViewById(R.id.live_time_tv);
        Backend.await(() -> time.getText().toString().endsWith("01"));

        // a listener applies for a seat of the radio room
        Account bob = Backend.login("13900000812", "bob");
        ChatRoomFragment bobRoom = enterAs(bob);
        bobRoom.requireView().findViewById(R.id.station_mic_view).findViewById(R.id.mic_2_layout).performClick();
        // In a radio room a listener's seat tap is an application: bob is listed among the
        // applicants, and seatOf returns 0 because he holds no seat.
        Backend.await(() -> room(roomId).applicants.contains(bob.userId));
        assertEquals(0, room(roomId).seatOf(bob.userId));
    }

    @Test
    public void tappingSeats() throws IOException {
        Account amy = login("13900000821", "amy");
        roomId = createRoom("");
        // Takes amy's started room screen off without building it, so the next screen that show()
        // reads comes from bob's entry.
        nextScreen(MainActivity.class);
        // The server's live room record; later waits read its seats, invites and lookups as they
        // change.
        RoomApi.Room server = room(roomId);
        Account bob = Backend.login("13900000822", "bob");
        ChatRoomFragment room = enterAs(bob);
        MicView mics = room.requireView().findViewById(R.id.mic_view);
        // an empty seat takes bob up, his own seat takes him down
        mics.findViewById(R.id.mic_2_layout).performClick();
        // Data index 1 is the second seat (mic_2_layout); seatOf answers with the 1-based seat
        // number, here 2, and 0 once he has stepped down.
        Backend.await(() -> mics.getData().get(1).getUser_id() == bob.userId);
        assertEquals(2, server.seatOf(bob.userId));
        mics.findViewById(R.id.mic_2_layout).performClick();
        Backend.await(() -> mics.getData().get(1).getUser_id() == 0);
        assertEquals(0, server.seatOf(bob.userId));

        // the host's seat menu: lock an empty seat, invite bob, close his mic, take him down
        ChatRoomFragment host = enterAs(amy);
        MicView hostMics = host.requireView().findViewById(R.id.mic_view);
        hostMics.findViewById(R.id.mic_1_layout).performClick();
        click(dialogView(), "锁麦");
        // Locking the empty first seat stores -1 as its user id on the server.
        Backend.await(() -> server.seats[0].userId == -1);

        hostMics.findViewById(R.id.mic_3_layout).performClick();
        click(dialogView(), "邀请上麦");
        Activity screen = host.requireActivity();
        // Choosing to invite starts RoomUsersActivity for a result; the test feeds back the same
        // user_id and nickname extras that the users test below sees that screen return.
        Intent users = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RoomUsersActivity.class.getName(), users.getComponent().getClassName());
        shadowOf(screen).receiveResult(users, Activity.RESULT_OK,
                new Intent().putExtra("user_id", bob.userId).putExtra("nickname", "bob"));
        click(dialogView(), "确定");
        Backend.await(() -> server.invites.containsKey(bob.userId));

        // bob's side of the invite: his own seat request for seat 3, then an UP_TO_MIC message so
        // the host's screen reloads its seats and shows him at index 2.
        post("chat2002/chat_change", bob, "room_id", roomId, "way", "3");
        imSend(bob, MsgType.UP_TO_MIC, new UserInfo(), null);
        Backend.await(() -> hostMics.getData().get(2).getUser_id() == bob.userId);
        // a gift to bob raises his seat's charm
        MsgGiftBean gift = new MsgGiftBean();
        gift.setGiftPrice(10);
        gift.setGiftNum(2);
        // The sender is a fresh account created straight on the server state; a price of 10 times
        // 2 gifts gives the 20 charm awaited on bob's seat.
        imSend(Backend.connect().state().createAccount("13900000823", "12345678", "cat"), MsgType.GIFT, user(bob), gift);
        Backend.await(() -> hostMics.getData().get(2).getMike() == 20);
        hostMics.findViewById(R.id.mic_3_layout).performClick();
        click(dialogView(), "禁麦");
        // The mic ban is seen on the server as status 2 on the third seat.
        Backend.await(() -> server.seats[2].status == 2);
        hostMics.findViewById(R.id.mic_3_layout).performClick();
        click(dialogView(), "抱下麦");
        Backend.await(() -> server.seatOf(bob.userId) == 0);
    }

    @Test
    public void onlineUsersAreListedAndOneIsChosen() {
        login("13900000831", "amy");
        roomId = createRoom("");
        nextScreen(MainActivity.class);
        ChatRoomFragment room = enterAs(Backend.login("13900000832", "bob"));
        // The users icon starts RoomUsersActivity for a result, and the test builds that screen
        // from the very intent it started.
        room.requireView().findViewById(R.id.users_iv).performClick();
        Intent intent = shadowOf(room.requireActivity()).getNextStartedActivityForResult().intent;
        ActivityController<RoomUsersActivity> users = Robolectric.buildActivity(RoomUsersActivity.class, intent).setup();
        screens.add(users);
        View list = users.get().findViewById(R.id.room_user_list);
        Backend.await(() -> find(list, "amy") != null && find(list, "bob") != null);
        click(list, "amy");
        click(dialogView(), "选择TA");
        // Choosing a user finishes the list screen with RESULT_OK and the chosen nickname, the
        // shape the seat-invite flow expects back.
        assertTrue(users.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(users.get()).getResultCode());
        assertEquals("amy", shadowOf(users.get()).getResultIntent().getStringExtra("nickname"));
    }

    @Test
    public void aRoomClosingWhileInItShowsTheClosingScreen() throws IOException {
        Account amy = login("13900000841", "amy");
        roomId = createRoom("");
        nextScreen(MainActivity.class);
        ChatRoomFragment room = enterAs(Backend.login("13900000842", "bob"));
        FragmentActivity screen = room.requireActivity();
        // amy closes the room through the server while bob is inside it.
        post("welfare2005/chat_close", amy, "room_id", roomId, "type", "0", "user_id", "" + amy.userId);
        // Sixty seconds of main-looper time lets the delayed handling of the close run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Intent closing = nextScreen(RoomClosingActivity.class);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("room"));
        // Leaving a closed room clears ChatManager's room id to an empty string as well as
        // removing the fragment.
        assertEquals("", ChatManager.getRoomId());
        Activity shown = Robolectric.buildActivity(RoomClosingActivity.class, closing).setup().get();
        assertNotNull(find(shown.getWindow().getDecorView(), shown.getString(R.string.chatting_room_closed)));
    }

    /** 房间设置 in the more-menu: the owner renames the room, gives it a notice and a password; entering it from the home list then asks for that password. */
    @Test
    public void roomSettingsChangeTheRoomAndLockIt() throws Exception {
        // A different path from the other tests: Walk signs amy in on a fresh device, and she
        // creates her room from the mine tab instead of through createRoom.
        Application app = Walk.device();
        Account amy = Backend.connect().state().createAccount(Walk.nextMobile(), "12345678", "amy");
        MainActivity main = Walk.signIn(app, amy, MainActivity.class);
        Walk.click(main, R.id.tab_mine);
        Walk.click(main, R.id.open_broadcasting_station_tv);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CreateRoomDialog")).requireDialog()
                .findViewById(R.id.tv_create_party).performClick();
        // The create flow's started intent is delivered to the running MainActivity, which then
        // adds the "room" fragment.
        Walk.deliver(main, Walk.nextIntent());
        ChatRoomFragment room = (ChatRoomFragment) main.getSupportFragmentManager().findFragmentByTag("room");
        Walk.click(main, R.id.more_iv);
        click(room.getChildFragmentManager().findFragmentByTag("ChattingMoreOperateNewDialog").requireView(), "房间设置");
        CreateChatActivity settings = Walk.next(CreateChatActivity.class);
        // The settings screen opens pre-filled with the current room name.
        assertEquals("amy的房间", ((TextView) settings.findViewById(R.id.et_name)).getText().toString());
        RadioGroup labels = settings.findViewById(R.id.rg_label);
        // The label choices arrive from the server, so the wait ends once 4 radio buttons exist
        // before the second one is picked.
        Backend.await(() -> labels.getChildCount() == 4);
        labels.getChildAt(1).performClick();
        Walk.type(settings, R.id.et_name, "夜谈");
        Walk.type(settings, R.id.et_note, "十点开播");
        Walk.type(settings, R.id.et_password, "2468");
        Walk.click(settings, R.id.tv_create);
        // This test never set roomId, so the record is looked up by the room ChatManager is in.
        RoomApi.Room server = room(ChatManager.getRoomId());
        Backend.await(() -> settings.isFinishing() && shows(room, MsgType.NOTICE, "十点开播"));
        // Checks the stored name, note and password, and that the second label button gave label
        // 2.
        assertEquals(Arrays.asList("夜谈", "十点开播", "2468", 2), Arrays.asList(server.name, server.note, server.password, server.label));
        Backend.await(() -> "夜谈".equals(((TextView) room.requireView().findViewById(R.id.room_name_tv)).getText().toString()));

        // bob's phone (nobody signed in, in no room): from the home list, a wrong password is refused, the right one enters
        Account bob = Backend.connect().state().createAccount(Walk.nextMobile(), "12345678", "bob");
        // Closing Walk and clearing the room id and login token leaves no session and no current
        // room, so bob starts as on his own phone.
        Walk.close();
        ChatManager.setRoomId("");
        AppConfig.INSTANCE.setLoginToken("");
        MainActivity bobMain = Walk.signIn(app, bob, MainActivity.class);
        Walk.awaitItem(bobMain.findViewById(R.id.content_vp), "夜谈").performClick();
        enterPassword("0000");
        Backend.await(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves bob out of the room's members; only the second attempt adds him.
        assertFalse(server.members.contains(bob.userId));
        enterPassword("2468");
        Backend.await(() -> server.members.contains(bob.userId));
    }
}
