/*
 * Signs a fresh account into the main screen while another user hosts a room named 读书会, then
 * searches. A user is found by a partial nickname, and an unknown keyword shows the empty view.
 * Switching to the room tab with "读书" lists the room. Tapping the room opens the main screen with
 * show_chat true and adds the account to the room's members on the server.
 */
package com.elnoren.voice.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elnoren.server.Account;
import com.elnoren.server.RoomApi;
import com.elnoren.server.State;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Walk;
import com.elnoren.voice.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void close() {
        Walk.close();
    }

    /** Job 6: a user found by nickname; a room found by name and entered from the result. */
    @Test
    public void searchUsersAndRoomsThenEnterARoom() throws Exception {
        Application app = Walk.device();
        State state = Backend.connect().state();
        // The room is hosted before the sign-in so that both it and its host exist when searching.
        String roomId = Walk.hostRoom("读书会");
        Account me = state.createAccount(Walk.nextMobile(), "12345678", "书虫");
        MainActivity main = Walk.signIn(app, me, MainActivity.class);
        Walk.click(main, R.id.search_btn);
        SearchActivity search = Walk.next(SearchActivity.class);

        Walk.type(search, R.id.et_keyword, "读书会的");
        Walk.click(search, R.id.tv_search);
        // The host's nickname is expected to be "读书会的主人", found by the partial keyword "读书会的".
        Walk.awaitItem(search.findViewById(R.id.rv_result), "读书会的主人");
        Walk.type(search, R.id.et_keyword, "没有这个人");
        Walk.click(search, R.id.tv_search);
        Backend.await(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        Walk.type(search, R.id.et_keyword, "读书");
        // Selecting the room tab searches again with the current keyword; no separate search tap
        // follows.
        Walk.click(search, R.id.rb_room);
        Walk.awaitItem(search.findViewById(R.id.rv_result), "读书会").performClick();
        Intent shown = Walk.nextIntent();
        assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra("show_chat", false));
        // Membership is checked in the server's room table, proving the join reached the backend.
        assertTrue(RoomApi.rooms(state).byId.get(roomId).members.contains(me.userId));
    }
}
