/*
 * Covers the seat (mic) operations of a chat room through ChatManager, switching between the host
 * amy and the guest bob with restartAs and re-entering the room after each switch. Every operation
 * is checked on two sides: the IM message it sends, read with sent, and the server's room record,
 * read with room. Further tests check that a guest is refused a host-only operation, that a
 * network-up event rejoins a room that dropped the user, and that a failed rejoin is reported with
 * a toast. The roomId field must be set before sent is used, because sent reads that room's group.
 */
package com.elnoren.chatting;

import com.elnoren.voice.ui.main.MainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.common.bean.MsgBean;
import com.elnoren.common.bean.MsgType;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.bean.event.NetWorkBean;
import com.elnoren.server.Account;
import com.elnoren.server.RoomApi;
import com.elnoren.voice.Backend;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtc.Constants;

@RunWith(RobolectricTestRunner.class)
public class RoomMicTest extends RoomTest {
    private String roomId;

    /** The next message the room's IM group gets is of the type, sent by the user. */
    private MsgBean sent(MsgType type, Account from) {
        // Sending is asynchronous, so this polls the group's last message until it has the type,
        // then checks the sender by user id.
        Backend.await(() -> lastMsg(roomId).getOpt() == type);
        MsgBean msg = lastMsg(roomId);
        assertEquals(from.userId, msg.getFromUserInfo().getUser_id());
        return msg;
    }

    /**
     * Builds the minimal user card that the seat operations take: only the id and the nickname are
     * set.
     */
    private UserInfo user(Account a) {
        UserInfo user = new UserInfo();
        user.setUser_id(a.userId);
        user.setNickname(a.nickname);
        return user;
    }

    /**
     * onFail throws, so a refused approval fails the test, and the method blocks until onSuccess.
     * In these tests action 1 leads to a deny message and action 0 to an agree message.
     */
    private void approve(int action, Account who) {
        boolean[] done = {false};
        ChatManager.INSTANCE.approveMic(activity, action, user(who), new ChatManager.MicCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        Backend.await(() -> done[0]);
    }

    @Test
    public void seatsOfAChatRoom() {
        Account amy = login("13900000101", "amy");
        roomId = createRoom("");
        // Fetched once and asserted after later steps, so those checks rely on this record showing
        // the server's later changes.
        RoomApi.Room room = room(roomId);
        Account bob = Backend.login("13900000102", "bob");
        // restartAs clears the current room, so each switch of account is followed by entering the
        // room again.
        restartAs(bob);
        assertTrue(enter(roomId).ok);

        ChatManager.INSTANCE.applyMic(activity);
        assertEquals("bob", sent(MsgType.APPLY_MIC, bob).getContent());
        assertTrue(room.applicants.contains(bob.userId));

        restartAs(amy);
        assertTrue(enter(roomId).ok);
        approve(1, bob);
        assertEquals(bob.userId, sent(MsgType.APPLY_MIC_DENY, amy).getToUserInfo().getUser_id());
        assertTrue(room.applicants.isEmpty() && room.seatOf(bob.userId) == 0);

        restartAs(bob);
        assertTrue(enter(roomId).ok);
        ChatManager.INSTANCE.applyMic(activity);
        sent(MsgType.APPLY_MIC, bob);
        restartAs(amy);
        assertTrue(enter(roomId).ok);
        approve(0, bob);
        // Position 1 in the agree message matches seats[0]. The seat array counts from zero while
        // positions count from one, and the lock below follows the same rule: position 2 maps to
        // seats[1].
        assertEquals(1, sent(MsgType.APPLY_MIC_AGREE, amy).getToUserInfo().getType());
        assertEquals(bob.userId, room.seats[0].userId);

        // bob goes down and up again himself
        restartAs(bob);
        assertTrue(enter(roomId).ok);
        // Moving to position 0 takes bob off his seat, and seatOf then reports 0.
        ChatManager.INSTANCE.changeMic(activity, 0, false, false);
        sent(MsgType.DOWN_FROM_MIC, bob);
        assertEquals(0, room.seatOf(bob.userId));
        ChatManager.INSTANCE.changeMic(activity, 3, false, false);
        assertEquals("bob", sent(MsgType.UP_TO_MIC, bob).getContent());
        assertEquals(3, room.seatOf(bob.userId));
        assertEquals(3, ChatManager.INSTANCE.getMicPosition());
        // Taking a seat is expected to make the RTC role broadcaster; the mic opens
        // asynchronously, and only after that is local audio unmuted.
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, (int) rtc("clientRole"));
        Backend.await(() -> ChatManager.INSTANCE.isMicOpen());
        assertFalse((Boolean) rtc("localAudioMuted"));

        // the host's seat operations
        restartAs(amy);
        assertTrue(enter(roomId).ok);
        UserInfo b = user(bob);
        ChatManager.INSTANCE.operateMic(activity, -1, b, 5);
        sent(MsgType.INVITE_TO_MIC, amy);
        assertEquals(Integer.valueOf(5), room.invites.get(bob.userId));
        ChatManager.INSTANCE.removeMic(activity, b);
        assertEquals(0, sent(MsgType.REMOVE_MIC, amy).getToUserInfo().getType());
        assertEquals(0, room.seatOf(bob.userId));

        // A user id of -1 locks position 2 and is stored in the seat; the second call, with user
        // id 0, unlocks it. Both calls send the same message type, so the wait after the unlock is
        // on the user id instead.
        ChatManager.INSTANCE.lockMic(activity, new UserInfo(), -1, 2);
        MsgBean lock = sent(MsgType.LOCK_MIC, amy);
        assertEquals(-1, lock.getToUserInfo().getUser_id());
        assertEquals(2, lock.getToUserInfo().getType());
        assertEquals(-1, room.seats[1].userId);
        ChatManager.INSTANCE.lockMic(activity, new UserInfo(), 0, 2);
        Backend.await(() -> lastMsg(roomId).getToUserInfo().getUser_id() == 0);
        assertEquals(0, room.seats[1].userId);

        // Ban kind 0 is expected to send a mic ban whose status is 2; kind 1 a word ban whose
        // speak is 1.
        ChatManager.INSTANCE.banUser(activity, 0, b);
        assertEquals(2, sent(MsgType.BAN_USER_MIC, amy).getToUserInfo().getStatus());
        assertTrue(room.micBanned.contains(bob.userId));
        ChatManager.INSTANCE.banUser(activity, 1, b);
        MsgBean words = sent(MsgType.BAN_USER_WORD, amy);
        assertEquals("amy禁言了bob", words.getContent());
        assertEquals(1, words.getToUserInfo().getSpeak());
        assertTrue(room.wordBanned.contains(bob.userId));

        // Charm is set directly on the server record so that the clear can be seen to zero it; the
        // 8 is echoed back as the message's type.
        room.seats[3].charm = 520;
        ChatManager.INSTANCE.clearMike(activity, 8);
        assertEquals(8, sent(MsgType.CLEAR_MIKE, amy).getToUserInfo().getType());
        assertEquals(0, room.seats[3].charm);

        ChatManager.INSTANCE.kickUser(activity, b);
        assertEquals(bob.userId, sent(MsgType.KICK_OUT, amy).getToUserInfo().getUser_id());
        assertFalse(room.members.contains(bob.userId));
    }

    @Test
    public void hostOnlyOperationsAreRefused() {
        roomId = createRoomAs("13900000111");
        Account bob = Backend.login("13900000112", "bob");
        restartAs(bob);
        assertTrue(enter(roomId).ok);
        // bob is not the host, so the lock is refused with a toast and seats[0] stays empty.
        ChatManager.INSTANCE.lockMic(activity, new UserInfo(), -1, 1);
        Backend.await(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, room(roomId).seats[0].userId);
    }

    @Test
    public void reconnectingJoinsAgainWhenTheRoomDroppedTheUser() {
        roomId = createRoomAs("13900000121");
        Account bob = Backend.login("13900000122", "bob");
        restartAs(bob);
        assertTrue(enter(roomId).ok);
        // Entering opened the main screen; that start is consumed here so that the second check
        // sees only the start caused by the rejoin.
        nextScreen(MainActivity.class);
        room(roomId).members.remove(bob.userId);
        EventBus.getDefault().post(new NetWorkBean(true));
        Backend.await(() -> room(roomId).members.contains(bob.userId));
        nextScreen(MainActivity.class);
        sent(MsgType.JOIN_CHAT, bob);
    }

    @Test
    public void aFailedReconnectionIsShownToTheUser() {
        roomId = createRoomAs("13900000131");
        restartAs(Backend.login("13900000132", "bob"));
        assertTrue(enter(roomId).ok);
        // With the room closed, the rejoin triggered by the network-up event fails, and the
        // failure is shown as a toast.
        room(roomId).open = false;
        EventBus.getDefault().post(new NetWorkBean(true));
        Backend.await(() -> "房间已关闭".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Leaves the session signed in as the host who created the room; callers then switch away with
     * restartAs.
     */
    private String createRoomAs(String mobile) {
        login(mobile, "amy");
        return createRoom("");
    }
}
