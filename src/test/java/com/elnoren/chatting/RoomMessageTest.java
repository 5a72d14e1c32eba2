/*
 * Checks room chat messages and the sound console with background music, all driven through the
 * ChatManager singleton after RoomTest has signed in and created a room. Sent messages are checked
 * twice: once as the group's last IM message, read back with lastMsg, and once through a Listener
 * that records the room's add and update callbacks. Another user's message is injected by
 * serializing a MsgBean to JSON inside an IM text element. For the music test, songs are uploaded
 * on the server and their durations registered with Robolectric's retriever shadow. They are then
 * loaded into the local library, and playback is moved forward by idling the main looper.
 */
package com.elnoren.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.elnoren.chatting.bean.db.MusicBean;
import com.elnoren.chatting.effect.MusicLoader;
import com.elnoren.common.bean.MsgBean;
import com.elnoren.common.bean.MsgType;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.server.Account;
import com.elnoren.server.RoomExtraApi;
import com.elnoren.voice.Backend;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.Constants;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomMessageTest extends RoomTest {

    /**
     * Keeps adds and updates in separate lists so a test can wait on either count; the type and
     * position arguments are ignored.
     */
    static class Listener implements ChatManager.RoomMsgListener {
        final List<MsgBean> added = new ArrayList<>();
        final List<MsgBean> updated = new ArrayList<>();

        @Override
        public void onMsgAdd(int type, List<MsgBean> msgs) {
            added.addAll(msgs);
        }

        @Override
        public void onMsgUpdate(int type, int position, int count, List<MsgBean> msgs) {
            updated.addAll(msgs);
        }
    }

    /** Another user's message arriving in the room's IM group. */
    private void receive(String sender, String roomId, MsgBean msg) {
        // Builds the same shape that lastMsg parses: a single text element holding the MsgBean as
        // JSON. Asserting the send result makes a refused send fail at the point where it happens.
        TIMMessage m = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText(new Gson().toJson(msg));
        m.addElement(text);
        assertTrue(TIMCloud.send(sender, TIMConversationType.Group, roomId, m));
    }

    @Test
    public void sentAndReceivedRoomMessages() {
        login("13900000201", "amy");
        String roomId = createRoom("");
        Listener listener = new Listener();
        ChatManager.INSTANCE.setMsgListener(listener);

        ChatManager.INSTANCE.recordSentText("hello");
        MsgBean sent = lastMsg(roomId);
        assertEquals(MsgType.TEXT_MSG, sent.getOpt());
        assertEquals("hello", sent.getContent());
        assertEquals("amy", sent.getFromUserInfo().getNickname());
        // The listener is called asynchronously, so the test waits for it instead of asserting at
        // once.
        Backend.await(() -> !listener.added.isEmpty());
        assertEquals("hello", listener.added.get(0).getContent());

        UserInfo bob = new UserInfo();
        bob.setNickname("bob");
        MsgBean hi = new MsgBean();
        hi.setOpt(MsgType.TEXT_MSG);
        hi.setContent("hi amy");
        hi.setRoomId(roomId);
        // The unique id "m1" is what lets the later resend count as the same message, so it
        // arrives as an update rather than a second add.
        hi.setUniqueId("m1");
        hi.setFromUserInfo(bob);
        receive("100999", roomId, hi);
        Backend.await(() -> listener.added.size() == 2);
        assertEquals("hi amy", listener.added.get(1).getContent());
        List<MsgBean> list = ChatManager.INSTANCE.getMsgList();
        assertEquals("hi amy", list.get(list.size() - 1).getContent());

        // the same message again updates it; another room's message is not this room's
        hi.setContent("hi again");
        receive("100999", roomId, hi);
        Backend.await(() -> listener.updated.size() == 1);
        // The list fetched before the resend shows the new text, so the test expects the entry to
        // be replaced in place, not appended.
        assertEquals("hi again", list.get(list.size() - 1).getContent());
        // The message now names room "1" and has a new id, yet it goes out through this room's
        // group. After 50 ms of idling the add count must be unchanged, so the room is expected to
        // filter on the roomId inside the message.
        int added = listener.added.size();
        hi.setRoomId("1");
        hi.setUniqueId("m2");
        receive("100999", roomId, hi);
        Backend.idleFor(50);
        assertEquals(added, listener.added.size());
    }

    /** A song uploaded for the user elsewhere, then taken into the app's music library. */
    private MusicBean song(Account user, String name, long durationMs) {
        RoomExtraApi.Music music = RoomExtraApi.uploadMusic(Backend.connect().state(), user.userId, name, "singer", "3");
        // Registers durationMs for the song's URL, so the loader gets that length when it reads
        // the file's duration under Robolectric.
        ShadowMediaMetadataRetriever.addMetadata(music.url, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // A one-element array lets the callback lambda set the flag.
        boolean[] loaded = {false};
        MusicLoader.INSTANCE.loadMyMusic(() -> loaded[0] = true);
        Backend.await(() -> loaded[0]);
        // Reads back the row the loader stored, matched on the server's musicId; LitePal's
        // findFirst gives null when no row matches.
        return LitePal.where("musicId = ?", String.valueOf(music.musicId)).findFirst(MusicBean.class);
    }

    @Test
    public void soundConsoleAndMusic() {
        Account amy = login("13900000211", "amy");
        createRoom("");
        // Choosing voice type 4 leaves the RTC voice changer off; the chosen type is only applied
        // once the switch is turned on.
        ChatManager.INSTANCE.setVoiceType(4);
        assertEquals(Constants.VOICE_CHANGER_OFF, (int) rtc("voiceChanger"));
        ChatManager.INSTANCE.setVoiceSwitchOn(true);
        assertEquals(Constants.VOICE_CHANGER_ZHUBAJIE, (int) rtc("voiceChanger"));
        ChatManager.INSTANCE.setRecordVolume(150);
        assertEquals(150, (int) rtc("recordingVolume"));
        ChatManager.INSTANCE.setEarMonitorOn(true);
        assertTrue((Boolean) rtc("inEarMonitoring"));

        // songs of the user's music library play one after the other
        MusicBean first = song(amy, "first", 3000);
        MusicBean second = song(amy, "second", 3000);
        assertFalse(ChatManager.INSTANCE.isBgmEnabled());
        ChatManager.INSTANCE.playMusic(first);
        ChatManager.INSTANCE.setBgmVolume(30);
        assertEquals(first.getUrl(), rtc("mixingPath"));
        assertEquals(30, (int) rtc("mixingVolume"));
        assertTrue(ChatManager.INSTANCE.isPlaying());
        // Worked timing for two 3000 ms songs: after the pause, 5 s of idling still leaves the
        // first song current, so paused time does not count. After resume, 4 s is more than the 3
        // s left, so the second song must have started and become the mixing path.
        ChatManager.INSTANCE.pause();
        assertFalse(ChatManager.INSTANCE.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(first.getId(), ChatManager.INSTANCE.currentMusic().getId());
        ChatManager.INSTANCE.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(second.getId(), ChatManager.INSTANCE.currentMusic().getId());
        assertEquals(second.getUrl(), rtc("mixingPath"));

        // Removing the entry at index 1, while the second song is playing, is expected to stop
        // playback, clear the mixing path and leave one stored row.
        ChatManager.INSTANCE.removeMusicAt(1);
        assertEquals(null, ChatManager.INSTANCE.currentMusic());
        assertEquals(null, rtc("mixingPath"));
        assertEquals(1, LitePal.findAll(MusicBean.class).size());
    }
}
