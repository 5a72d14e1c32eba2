/*
 * Drives the square screen, which shows messages of the app-wide IM big group, as bob. He sends a
 * message and hits the send cooldown. He then pays the configured price to pin a top message.
 * Finally he follows amy's pinned message into the room she hosts. Server-side balances and
 * memberships are read back from the Account objects and room records.
 */
package com.elnoren.chatting.ui.activity;

import com.elnoren.voice.ui.main.MainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.chatting.ChatManager;
import com.elnoren.chatting.R;
import com.elnoren.chatting.RoomTest;
import com.elnoren.chatting.bean.ChatRoomInfo;
import com.elnoren.common.bean.IMDevelopBean;
import com.elnoren.common.core.event.EventCenter;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.ApiClient;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MakingFriendsActivityTest extends RoomTest {

    /** The user in the IM big group, made if new (what the IM console and the app's start do). */
    private void joinSquare(String group) {
        // The same flag serves both waits; it is reset between them, because otherwise the second
        // wait would pass at once.
        boolean[] done = {false};
        EventCenter.SendCallback callback = new EventCenter.SendCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        };
        EventCenter.INSTANCE.joinGroup(group, callback);
        Backend.await(() -> done[0]);
        done[0] = false;
        EventCenter.INSTANCE.sendJoinRoom(group, callback);
        Backend.await(() -> done[0]);
    }

    @Test
    public void squareMessagesAndThePinnedOne() throws IOException {
        Account amy = login("13900000901", "amy");
        String roomId = createRoom("");
        // Consumes the main-screen start caused by creating the room, so that the final nextScreen
        // sees only the start from the pinned message.
        nextScreen(MainActivity.class);
        Account bob = Backend.login("13900000902", "bob");
        restartAs(bob);
        // the config the splash fetched; a fresh app has no room's price yet
        IMDevelopBean develop = AppConfig.INSTANCE.getImDevelop();
        develop.setHeadline_cost("100");
        develop.setImBigGroupID(Backend.connect().state().imBigGroupID);
        AppConfig.INSTANCE.setImDevelop(develop);
        ChatManager.INSTANCE.setHeadlineCost(0);
        joinSquare(develop.getImBigGroupID());

        MakingFriendsActivity screen = Robolectric.buildActivity(MakingFriendsActivity.class, MakingFriendsActivity.Companion.newIntent(app)).setup().get();
        EditText input = screen.findViewById(R.id.word_chat_btn);
        TextView send = screen.findViewById(R.id.send_btn);
        RecyclerView list = screen.findViewById(R.id.common_msg_rl);
        input.setText("hi all");
        send.performClick();
        // One item in the list and a disabled button show that the send went through and that the
        // cooldown has started.
        Backend.await(() -> list.getAdapter().getItemCount() == 1 && !send.isEnabled());
        // the cooldown: the button waits, and the server refuses a second message too soon
        input.setText("again");
        send.performClick();
        Backend.await(() -> "发送太频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The second send is refused by a toast, so the list still holds a single item.
        assertEquals(1, list.getAdapter().getItemCount());

        // a paid top message at the configured price
        bob.diamonds = 150;
        screen.findViewById(R.id.open_iv).performClick();
        input.setText("top!");
        screen.findViewById(R.id.send_top_msg_tv).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("本条交友消息需花费100钻石，是否发送？", ((TextView) dialog.findViewById(com.elnoren.common.R.id.common_dialog_message)).getText().toString());
        dialog.findViewById(com.elnoren.common.R.id.common_dialog_positive).performClick();
        TextView pinned = screen.findViewById(R.id.msg_tv);
        Backend.await(() -> "top!".equals(pinned.getText().toString()));
        assertEquals(50, bob.diamonds);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_msg_rl).getVisibility());

        // amy's pinned message takes bob into the room she is in
        amy.diamonds = 100;
        // amy pins a message through the API directly, using type "1", with exactly the 100
        // diamonds the pin costs, so her balance should end at zero.
        new ApiClient(Backend.connect().baseUrl()).post("chat2006/chat_square", amy.token, "type", "1", "content", "come");
        Backend.await(() -> "come".equals(pinned.getText().toString()));
        assertEquals("amy", ((TextView) screen.findViewById(R.id.user_nick_tv)).getText().toString());
        // Clicking the pinned message is expected to open the main screen with a ChatRoomInfo
        // extra whose host is amy, to set the current room id, and to add bob to the room's
        // members.
        screen.findViewById(R.id.top_msg_rl).performClick();
        Intent room = nextScreen(MainActivity.class);
        assertEquals(amy.userId, ((ChatRoomInfo) room.getParcelableExtra("data")).getUser_host().getUser_id());
        assertEquals(roomId, ChatManager.getRoomId());
        assertFalse(amy.diamonds > 0);
        assertTrue(room(roomId).members.contains(bob.userId));
    }
}
