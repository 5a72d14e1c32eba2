/*
 * Robolectric tests of the room lifecycle against a test back end. They cover creating a chat room
 * and then a radio room, entering rooms as another user (including a password-protected room and a
 * closed room), and leaving or closing chat, radio and guild rooms. Each step is checked on the
 * back end's room record, IM group membership, the RTC channel and client role, and the screen
 * opened next. Each test logs in with its own mobile numbers.
 */
package com.elnoren.chatting;

import com.elnoren.voice.ui.main.MainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.chatting.bean.ChatRoomInfo;
import com.elnoren.chatting.ui.activity.RoomClosingActivity;
import com.elnoren.chatting.ui.dialog.LiveFinishDialog;
import com.elnoren.chatting.ui.dialog.PasswordDialog;
import com.elnoren.common.bean.MsgType;
import com.elnoren.common.core.event.EventCenter;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.ApiClient;
import com.elnoren.server.RoomApi;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtc.Constants;

@RunWith(RobolectricTestRunner.class)
public class RoomLifecycleTest extends RoomTest {

    @Test
    public void createChatRoomThenRadioRoom() {
        Account amy = login("13900000001", "amy");
        // An empty password makes an open room; enterRoomsAsAnotherUser passes "1234" for a locked
        // one.
        String chat = createRoom("");
        RoomApi.Room room = room(chat);
        assertTrue(room.open && room.owner == amy && room.members.contains(amy.userId));
        assertEquals(2, room.label);
        assertTrue(inImGroup(chat));
        assertEquals(chat, rtc("channel"));
        // The owner joins the channel as broadcaster; another user entering gets the audience
        // role, as the next test checks.
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, (int) rtc("clientRole"));
        Intent main = nextScreen(MainActivity.class);
        assertTrue(main.getBooleanExtra("show_chat", false));
        assertEquals(amy.userId, ((ChatRoomInfo) main.getParcelableExtra("data")).getUser_host().getUser_id());
        assertEquals(MsgType.JOIN_CHAT, lastMsg(chat).getOpt());
        assertTrue(ChatManager.INSTANCE.isRoomOwner());

        // opening the radio room leaves the chat room first
        String radio = createRadioRoom();
        // These tests use room type 0 for chat, 1 for guild and 2 for radio, matching the
        // leaveRoom calls in leaveAndCloseRooms.
        assertEquals(2, ChatManager.INSTANCE.getRoomType());
        assertEquals(radio, ChatManager.getRoomId());
        assertEquals(radio, rtc("channel"));
        assertTrue(room(radio).open && inImGroup(radio));
        // Reads the Room object fetched before the switch, so the assertion expects it to show amy
        // gone from the chat room.
        assertFalse(room.members.contains(amy.userId) || inImGroup(chat));
        // The local user's room_id still names the chat room after the radio room opens.
        assertEquals(chat, AppConfig.INSTANCE.getLocalUser().getRoom_id());
    }

    @Test
    public void enterRoomsAsAnotherUser() {
        login("13900000011", "amy");
        String radio = createRadioRoom();
        restartAs(Backend.login("13900000012", "cat"));
        String locked = createRoom("1234");
        Account bob = Backend.login("13900000013", "bob");
        restartAs(bob);

        assertTrue(enter(radio).ok);
        nextScreen(MainActivity.class);
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, (int) rtc("clientRole"));
        assertTrue(room(radio).members.contains(bob.userId) && inImGroup(radio));

        // a password room asks for the password, refuses a wrong one and takes the right one
        Result r = enterAsync(locked);
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        confirmPassword("0000");
        Backend.await(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong password the entry is still pending, not failed.
        assertFalse(r.done());
        confirmPassword("1234");
        assertTrue(await(r).ok);
        nextScreen(MainActivity.class);
        assertTrue(room(locked).members.contains(bob.userId) && inImGroup(locked));
        // entering it left the radio room
        assertFalse(room(radio).members.contains(bob.userId) || inImGroup(radio));
        assertEquals(locked, rtc("channel"));

        // Closed on the back end directly. Entering it then fails with 房间已关闭, opens
        // RoomClosingActivity and leaves the current room on the locked one.
        room(radio).close();
        Result closed = enter(radio);
        assertEquals("房间已关闭", closed.error);
        nextScreen(RoomClosingActivity.class);
        assertEquals(locked, ChatManager.getRoomId());
    }

    /**
     * Assumes the latest dialog is a PasswordDialog, since the cast fails otherwise. It types into
     * the password field and clicks the right-hand button.
     */
    private void confirmPassword(String password) {
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.chat_password_et)).setText(password);
        dialog.findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void leaveAndCloseRooms() throws Exception {
        Account amy = login("13900000021", "amy");
        String chat = createRoom("");
        // A one-element array lets the lambda set the flag, because Java lambdas can only capture
        // effectively final locals.
        boolean[] done = {false};
        ChatManager.INSTANCE.leaveRoom(0, () -> done[0] = true);
        Backend.await(() -> done[0]);
        assertFalse(room(chat).open || inImGroup(chat) || ChatManager.isInRoom());
        assertEquals(null, rtc("channel"));

        // radio: the owner closes it and sees the session's result (two listeners' gifts), then leaves
        String radio = createRadioRoom();
        // Two new accounts each send three of gift 2 to amy, so the summary below expects 2 and 2
        // × 3 = 6 in its first two fields.
        for (int i = 0; i < 2; i++) {
            Account fan = Backend.connect().state().createAccount(com.elnoren.voice.Walk.nextMobile(), "x", "fan");
            fan.diamonds = 100;
            new ApiClient(Backend.connect().baseUrl()).post("chat2006/radio_gift_send", fan.token,
                    "room_id", radio, "gift_id", "2", "gift_num", "3", "get_id", "" + amy.userId);
        }
        ChatManager.INSTANCE.closeRoom(activity);
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof LiveFinishDialog);
        assertFalse(room(radio).open);
        // Only the leading 00: is checked, so the exact session length does not matter.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.duration_tv)).getText().toString().startsWith("00:"));
        assertEquals("2 6 30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.send_num_tv)).getText() + " "
                + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.receive_num_tv)).getText() + " "
                + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_price_tv)).getText());
        done[0] = false;
        ChatManager.INSTANCE.leaveRoom(2, () -> done[0] = true);
        Backend.await(() -> done[0]);
        assertFalse(inImGroup(radio));

        // guild room (opened by the back end, its IM group made for it)
        RoomApi.Room guild = RoomApi.rooms(Backend.connect().state()).open(amy, RoomApi.GUILD);
        boolean[] group = {false};
        EventCenter.INSTANCE.joinGroup(guild.id, new EventCenter.SendCallback() {
            @Override
            public void onSuccess() {
                group[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        Backend.await(() -> group[0]);
        assertTrue(enter(guild.id).ok);
        assertEquals(1, ChatManager.INSTANCE.getRoomType());
        // Clears earlier dialogs so the wait below cannot match the LiveFinishDialog left from the
        // radio close.
        ShadowDialog.reset();
        ChatManager.INSTANCE.closeRoom(activity);
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof LiveFinishDialog);
        assertFalse(guild.open);
        done[0] = false;
        ChatManager.INSTANCE.leaveRoom(1, () -> done[0] = true);
        Backend.await(() -> done[0]);
        assertFalse(inImGroup(guild.id));
    }
}
