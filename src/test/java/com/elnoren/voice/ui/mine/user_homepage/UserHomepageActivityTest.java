/*
 * Opens bob's homepage by route as amy while bob is in a room he created. It checks the profile
 * texts, then that follow toggles the fan count from 0 to 1, the button label and amy's follow
 * set, and back again. Chat starts the private chat screen with bob's id, and room entry adds amy
 * to bob's room. Login, room creation, restartAs, nextScreen and app come from RoomTest. Finally
 * amy's own homepage hides the action row.
 */
package com.elnoren.voice.ui.mine.user_homepage;

import com.elnoren.voice.ui.main.MainActivity;
import static com.elnoren.voice.ui.mine.Mine.click;
import static com.elnoren.voice.ui.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.chatting.RoomTest;
import com.elnoren.server.Account;
import com.elnoren.server.RoomApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.ui.mine.Mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHomepageActivityTest extends RoomTest {

    @Test
    public void showsAnotherUserFollowsChatsAndEntersTheRoomHeIsIn() {
        Account bob = login("13900001502", "bob");
        // The signature is set on the server account before the page loads, so the page shows it.
        bob.signature = "hi";
        // Bob creates the room himself, which puts him in it and makes the room entry visible on
        // his page.
        RoomApi.Room room = room(createRoom(""));
        nextScreen(MainActivity.class);
        Account amy = Backend.login("13900001501", "amy");
        // Switches the app session to amy so the homepage is seen by another user.
        restartAs(amy);
        ARouter.getInstance().build("/app/userhomepage")
                .withString("user_id", String.valueOf(bob.userId))
                .withString("user_name", "bob")
                .withString("user_face", bob.face)
                .navigation();
        UserHomepageActivity page = Mine.next(UserHomepageActivity.class);
        // The counts arrive asynchronously; the text uses two spaces between the follow and fan
        // parts.
        Backend.await(() -> text(page, R.id.tv_fans).equals("关注 0  粉丝 0"));
        assertEquals("bob", text(page, R.id.tv_nickname));
        assertEquals("hi", text(page, R.id.tv_signature));
        assertEquals("关注", text(page, R.id.tv_follow));

        click(page, R.id.tv_follow);
        Backend.await(() -> text(page, R.id.tv_fans).equals("关注 0  粉丝 1"));
        assertEquals("已关注", text(page, R.id.tv_follow));
        // Following is recorded on amy's server account, not only in the label.
        assertTrue(amy.follows.contains(bob.userId));
        click(page, R.id.tv_follow);
        Backend.await(() -> text(page, R.id.tv_follow).equals("关注"));
        assertFalse(amy.follows.contains(bob.userId));

        click(page, R.id.tv_chat);
        Intent chat = Mine.started();
        assertEquals("com.elnoren.imkit.ui.chat.PrivateChatActivity", chat.getComponent().getClassName());
        assertEquals(String.valueOf(bob.userId), chat.getStringExtra("CHAT_ID"));

        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_room).getVisibility());
        click(page, R.id.tv_room);
        // Entering the room lands on the main screen, after which the server lists amy as a
        // member.
        nextScreen(MainActivity.class);
        assertTrue(room.members.contains(amy.userId));

        // the own homepage, as Mine opens it: nothing to follow or message
        UserHomepageActivity own = Mine.open(UserHomepageActivity.class, UserHomepageActivity.newIntent(app, String.valueOf(amy.userId)));
        assertEquals(View.GONE, own.findViewById(R.id.ll_actions).getVisibility());
    }
}
