/*
 * Drives the home tab of MainActivity against a seeded backend: room lists per tab, a refresh that
 * shows a newly opened room, entry to rooms from the hot list and from a banner, and collecting a
 * room from inside it, then dropping it from the follow list. Entering a room is seen as a started
 * intent with show_chat, which is then delivered back to MainActivity so it shows the room
 * fragment tagged "room". Fragments are found by type through nested fragment managers, since the
 * lists sit inside child fragments.
 */
package com.elnoren.voice.ui.main.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.chatting.ui.room.ChatRoomFragment;
import com.elnoren.common.bean.MsgType;
import com.elnoren.common.view.banner.Banner;
import com.elnoren.server.AccountApi;
import com.elnoren.server.Account;
import com.elnoren.server.RoomApi;
import com.elnoren.server.State;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Walk;
import com.elnoren.voice.ui.main.MainActivity;
import com.elnoren.voice.ui.main.follow.FollowChatFragment;
import com.elnoren.voice.ui.main.follow.HotRoomFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void close() {
        Walk.close();
    }

    /**
     * Depth-first: each fragment is checked, then its children, returning the first match, or null
     * if none matches.
     */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls for the intent that opens a room, then checks the backend lists the user as a member
     * of that room.
     */
    private static Intent enteredRoom(State state, String roomId, Account me) {
        Intent[] shown = {null};
        Backend.await(() -> {
            // A short pause each round lets the entry progress between checks.
            Walk.pause(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started intents without show_chat are taken off the queue and skipped; only the room
            // one is kept.
            if (next != null && next.getBooleanExtra("show_chat", false)) {
                shown[0] = next;
            }
            return shown[0] != null;
        });
        assertTrue(RoomApi.rooms(state).byId.get(roomId).members.contains(me.userId));
        return shown[0];
    }

    /** Job 4: room lists switched and refreshed, rooms entered from a list and a banner, a room collected in it and dropped under 收藏. */
    @Test
    public void homeListsFollowsAndEntries() throws Exception {
        Application app = Walk.device();
        State state = Backend.connect().state();
        String listRoom = Walk.hostRoom("音乐之声");
        String bannerRoom = Walk.hostRoom("深夜故事");
        Account dj = state.createAccount(Walk.nextMobile(), "12345678", "电台主播");
        // A radio room gives the second tab something to list.
        RoomApi.rooms(state).open(dj, RoomApi.RADIO).name = "午夜电台";
        List<Map<String, Object>> banners = AccountApi.accounts(state).banners;
        // The banner links to the room as "ml_room" plus its id, with a query after it.
        AccountApi.accounts(state).addBanner(state, "今晚故事会", "ml_room" + bannerRoom + "?from=banner");
        // addBanner appends, so moving the last banner to index 0 makes it the first one shown.
        banners.add(0, banners.remove(banners.size() - 1));
        Account me = state.createAccount(Walk.nextMobile(), "12345678", "听众");
        MainActivity main = Walk.signIn(app, me, MainActivity.class);

        View hot = fragment(main.getSupportFragmentManager(), HotRoomFragment.class).getView();
        Walk.awaitItem(hot, "音乐之声");
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.content_vp)).getCurrentItem());
        Walk.awaitItem(main.findViewById(R.id.content_vp), "午夜电台");

        // a room opened later shows after a refresh
        Account late = state.createAccount(Walk.nextMobile(), "12345678", "晚到");
        RoomApi.rooms(state).open(late, RoomApi.CHAT).name = "新开的房间";
        // The refresh is triggered on the fragment directly.
        fragment(main.getSupportFragmentManager(), HotRoomFragment.class).onRefresh();
        Walk.awaitItem(hot, "新开的房间");

        // entering: from the hot list, then from the banner
        Walk.awaitItem(hot, "音乐之声").performClick();
        Intent room = enteredRoom(state, listRoom, me);
        // Entering from a list starts MainActivity itself.
        assertEquals(MainActivity.class.getName(), room.getComponent().getClassName());
        Banner banner = main.findViewById(R.id.banner);
        banner.setCurrentItem(0);
        assertNotNull(banner.getChildAt(0));
        banner.getChildAt(0).performClick();
        // The banner's room intent is handed to MainActivity, which shows the room in the fragment
        // tagged "room".
        Walk.deliver(main, enteredRoom(state, bannerRoom, me));
        ChatRoomFragment shown = (ChatRoomFragment) main.getSupportFragmentManager().findFragmentByTag("room");
        assertTrue(Walk.texts(main).contains("深夜故事"));

        // collected in the room, which hears it; left, shown under 收藏 and dropped by a long press there
        TextView collect = shown.requireView().findViewById(com.elnoren.chatting.R.id.collect_tv);
        collect.performClick();
        // The label changes once the collect succeeds.
        Backend.await(() -> "已收藏".equals(collect.getText().toString()));
        assertTrue(AccountApi.accounts(state).of(me).collects.contains(bannerRoom));
        // The room's message list also receives a collect message from this user.
        Backend.await(() -> shown.wordListAdapter.getMsgList().stream().anyMatch(m -> m.getOpt() == MsgType.ROOM_COLLECT
                && m.getFromUserInfo().getUser_id() == me.userId));
        shown.requireView().findViewById(com.elnoren.chatting.R.id.close_iv).performClick();
        // Leaving asks for confirmation, given by the positive button.
        ShadowDialog.getLatestDialog().findViewById(com.elnoren.common.R.id.common_dialog_positive).performClick();
        Backend.await(() -> main.getSupportFragmentManager().findFragmentByTag("room") == null);
        tabs.getChildAt(2).performClick();
        FollowChatFragment follows = fragment(main.getSupportFragmentManager(), FollowChatFragment.class);
        // Refreshed so the newly collected room loads.
        follows.onRefresh();
        Walk.awaitItem(follows.getView(), "深夜故事").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.elnoren.common.R.id.common_dialog_positive).performClick();
        Backend.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AccountApi.accounts(state).of(me).collects.isEmpty());
        // With no collected rooms left, the empty-list message shows.
        Backend.await(() -> Walk.texts(main).contains("还没有自己感兴趣的房间"));
    }
}
