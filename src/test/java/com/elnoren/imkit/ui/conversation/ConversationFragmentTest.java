/*
 * Checks the conversation list and the stranger list built from IM conversations and follow data.
 * Each test logs amy in, creates other users in the back end state, sets follows and sends
 * messages before any screen opens. Rows are then read by position, and started() takes the next
 * activity the app launched. Two follow one another to count as friends; everyone else's
 * conversation counts as a stranger's.
 */
package com.elnoren.imkit.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.core.event.EventCenter;
import com.elnoren.imkit.ImTest;
import com.elnoren.imkit.R;
import com.elnoren.imkit.ui.chat.PrivateChatActivity;
import com.elnoren.imkit.ui.system.SystemMessageActivity;
import com.elnoren.server.Account;
import com.elnoren.server.ImkitApi;
import com.elnoren.server.State;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private RecyclerView list(FragmentActivity host) {
        return host.findViewById(R.id.rv_conversation);
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) ImTest.row(list, position).itemView.findViewById(id)).getText().toString();
    }

    private Intent started() {
        Intent[] intent = new Intent[1];
        // Polls until the app has started an activity; the intent is written into the array
        // because a lambda cannot assign a local.
        Backend.await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void listsSystemFriendAndStrangerRowsAndActsOnThem() {
        Account amy = ImTest.login("13900000001", "amy");
        State state = Backend.connect().state();
        Account bob = state.createAccount("13900000002", "x", "bob");
        Account carl = state.createAccount("13900000003", "x", "carl");
        amy.follows.add(bob.userId);
        // Amy and bob follow each other; carl follows no one.
        bob.follows.add(amy.userId);
        ImkitApi.addSystemMessage(state, amy.userId, "欢迎来到语音房");
        ImTest.send(carl, amy, ImTest.text("在吗"));
        ImTest.send(bob, amy, ImTest.text("hi"));
        ImTest.send(bob, amy, ImTest.text("hi again"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ConversationFragment.newInstance()).commitNow();
        RecyclerView list = list(host);
        // Three rows, not four: the system row, bob, and one stranger row for carl. The content
        // check waits until the rows are filled.
        Backend.await(() -> list.getAdapter().getItemCount() == 3 && text(list, 0, R.id.tv_content).length() > 0);

        assertEquals("系统消息", text(list, 0, R.id.tv_name));
        assertEquals("欢迎来到语音房", text(list, 0, R.id.tv_content));
        assertEquals("bob", text(list, 1, R.id.tv_name));
        assertEquals("hi again", text(list, 1, R.id.tv_content));
        // Bob sent two messages, so his unread is 2, and his last message is the row's text.
        assertEquals("2", text(list, 1, R.id.tv_unread));
        assertEquals("陌生人", text(list, 2, R.id.tv_name));
        assertEquals("1", text(list, 2, R.id.tv_unread));

        View bobRow = ImTest.row(list, 1).itemView;
        bobRow.findViewById(R.id.rl_root).performClick();
        Intent chat = started();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(bob.userId), chat.getStringExtra("CHAT_ID"));
        assertEquals("bob", chat.getStringExtra("FROM_USER_NICKNAME"));
        // Tapping a friend row opens the private chat with bob's id, nickname and face as extras.
        assertEquals(bob.face, chat.getStringExtra("FROM_USER_AVTER"));

        // block, then (with a new message from bob marking him) unblock, then defriend
        bobRow.findViewById(R.id.delete_tv).performClick();
        // The first tap on delete_tv blocks bob; once bob writes again and EventCenter holds his
        // id, the second tap on the same view unblocks him.
        Backend.await(() -> ImkitApi.tables(state).blacks(amy.userId).contains(bob.userId));
        ImTest.send(bob, amy, ImTest.text("?"));
        Backend.await(() -> EventCenter.INSTANCE.contains(String.valueOf(bob.userId)));
        ImTest.row(list, 1).itemView.findViewById(R.id.delete_tv).performClick();
        Backend.await(() -> !ImkitApi.tables(state).blacks(amy.userId).contains(bob.userId));
        ImTest.row(list, 1).itemView.findViewById(R.id.defriend_tv).performClick();
        // Unfollowing bob ends the friendship, so he leaves the friend rows and the list shrinks
        // to two.
        Backend.await(() -> !amy.follows.contains(bob.userId) && list.getAdapter().getItemCount() == 2);
        // The stranger row now sums carl's 1 unread and bob's 3 (hi, hi again, ?) to 4.
        assertEquals("4", text(list, 1, R.id.tv_unread));

        ImTest.row(list, 1).itemView.performClick();
        assertEquals(StrangerConversationActivity.class.getName(), started().getComponent().getClassName());
        ImTest.row(list, 0).itemView.performClick();
        // The stranger row opens StrangerConversationActivity and the system row opens
        // SystemMessageActivity.
        assertEquals(SystemMessageActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void strangerListShowsTheConversationsOfNonFriends() {
        Account amy = ImTest.login("13900000011", "amy");
        State state = Backend.connect().state();
        Account bob = state.createAccount("13900000012", "x", "bob");
        Account carl = state.createAccount("13900000013", "x", "carl");
        Account dan = state.createAccount("13900000014", "x", "dan");
        amy.follows.add(bob.userId);
        bob.follows.add(amy.userId);
        // Amy follows carl but carl does not follow back, so carl is still a stranger; only bob is
        // a friend.
        amy.follows.add(carl.userId);
        ImTest.send(bob, amy, ImTest.text("friend"));
        ImTest.send(carl, amy, ImTest.text("followed by amy only"));
        ImTest.send(dan, amy, ImTest.text("nobody"));

        StrangerConversationActivity strangers = Robolectric.buildActivity(StrangerConversationActivity.class).setup().get();
        assertEquals("陌生人", ((TextView) strangers.findViewById(R.id.main_tv)).getText().toString());
        RecyclerView list = list(strangers);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        // Dan, whose message came last, is listed above carl.
        assertEquals("dan", text(list, 0, R.id.tv_name));
        assertEquals("carl", text(list, 1, R.id.tv_name));
        assertEquals("1", text(list, 0, R.id.tv_unread));

        // a stranger amy does not follow cannot be defriended (no follow is made)
        ImTest.row(list, 0).itemView.findViewById(R.id.defriend_tv).performClick();
        // Dan was never followed, so there is nothing to remove; the wait gives any request time
        // to land before checking that no follow was made.
        Backend.idleFor(300);
        assertFalse(amy.follows.contains(dan.userId));
        ImTest.row(list, 1).itemView.findViewById(R.id.defriend_tv).performClick();
        // Defriending carl drops amy's follow of carl and leaves her follow of bob untouched.
        Backend.await(() -> !amy.follows.contains(carl.userId));
        assertTrue(amy.follows.contains(bob.userId));
    }
}
