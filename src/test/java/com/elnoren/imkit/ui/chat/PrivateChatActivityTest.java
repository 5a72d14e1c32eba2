/*
 * Exercises PrivateChatActivity on top of a logged-in IM user. Messages from the other side are
 * delivered with ImTest.send before or while the activity is open, and open() starts the activity
 * with the same extras the conversation list passes. Results are checked in three places: through
 * the message list's rows, through the IM conversation's last message, and through Robolectric
 * shadows for started activities, popups, toasts and the media player.
 */
package com.elnoren.imkit.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.StoragePaths;
import com.elnoren.common.emoji.EmojiManager;
import com.elnoren.imkit.ImTest;
import com.elnoren.imkit.R;
import com.elnoren.imkit.ui.MessagePopupWindow;
import com.elnoren.imkit.ui.message.ImageMessageHolder;
import com.elnoren.imkit.ui.message.TextMessageHolder;
import com.elnoren.imkit.ui.message.VoiceMessageHolder;
import com.elnoren.server.Account;
import com.elnoren.server.ImkitApi;
import com.elnoren.voice.Backend;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PrivateChatActivity open(Account other) {
        // CHAT_ID, FROM_USER_NICKNAME and FROM_USER_AVTER are the keys ConversationFragmentTest
        // also expects when a friend row is tapped.
        Intent intent = new Intent(app, PrivateChatActivity.class)
                .putExtra("CHAT_ID", String.valueOf(other.userId))
                .putExtra("FROM_USER_NICKNAME", other.nickname)
                .putExtra("FROM_USER_AVTER", other.face);
        return Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
    }

    private static TIMMessage last(Account other) {
        // Reads the last message straight from the IM conversation, so a send or delete is checked
        // where it is stored, not only in the list.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(other.userId)).getLastMsg();
    }

    private File file(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes are enough to give the image and voice elements a real file at their
            // path.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void showsHistorySendsTextAndEmojiPlaysVoiceAndOpensTheHomepage() throws Exception {
        Account amy = ImTest.login("13900000101", "amy");
        Account bob = Backend.connect().state().createAccount("13900000102", "x", "bob");
        ImTest.send(bob, amy, ImTest.text("hi"));
        TIMImageElem image = new TIMImageElem();
        image.setPath(file("photo.png").getPath());
        ImTest.send(bob, amy, image);
        TIMSoundElem sound = new TIMSoundElem();
        sound.setPath(file("voice.amr").getPath());
        sound.setDuration(3);
        ImTest.send(bob, amy, sound);

        PrivateChatActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rv_message);
        // The history of text, image and voice must all be in the list before rows are inspected.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("bob", ((TextView) chat.findViewById(R.id.main_tv)).getText().toString());
        assertTrue(ImTest.row(list, 0) instanceof TextMessageHolder);
        assertEquals("hi", ((TextView) ImTest.row(list, 0).itemView.findViewById(R.id.tv_other)).getText().toString());
        assertTrue(ImTest.row(list, 1) instanceof ImageMessageHolder);
        assertEquals(View.VISIBLE, ImTest.row(list, 1).itemView.findViewById(R.id.ll_other).getVisibility());
        assertTrue(ImTest.row(list, 2) instanceof VoiceMessageHolder);
        // Opening the chat marks bob's conversation read, so the unread count drops to 0.
        Backend.await(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(bob.userId)).getUnreadMessageNum() == 0);

        File saved = new File(StoragePaths.soundCacheDir + sound.getUuid());
        // The voice file is saved under the sound cache by its uuid; playing before it exists
        // would have nothing to load.
        Backend.await(saved::exists);
        Backend.idleFor(10);
        // Registers a 3000 ms duration with no preparation delay for the saved path, so
        // ShadowMediaPlayer can prepare the file when the row is clicked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View voice = ImTest.row(list, 2).itemView;
        voice.findViewById(R.id.fl_other).performClick();
        assertTrue(StoragePaths.getInstance().isPlaying());
        // Playing a voice message hides its red unheard dot.
        assertEquals(View.GONE, voice.findViewById(R.id.tv_red).getVisibility());
        StoragePaths.getInstance().stop();

        EditText input = chat.findViewById(R.id.et_input);
        input.setText("   ");
        chat.findViewById(R.id.tv_send).performClick();
        // Input of only spaces is not sent; the list stays at three.
        assertEquals(3, list.getAdapter().getItemCount());
        input.setText("hello bob");
        chat.findViewById(R.id.tv_send).performClick();
        Backend.await(() -> last(bob).status() == TIMMessageStatus.SendSucc && last(bob).getElement(0) instanceof TIMTextElem);
        assertEquals("hello bob", ((TIMTextElem) last(bob).getElement(0)).getText());
        // After a successful send the input is cleared.
        assertEquals("", input.getText().toString());

        // The emoji panel can only offer a row once the emoji list has loaded.
        Backend.await(() -> !EmojiManager.INSTANCE.getEmojiBean().getEmoji_list().isEmpty());
        chat.findViewById(R.id.iv_emoji).performClick();
        ImTest.row(chat.findViewById(R.id.rv_emoji), 0).itemView.performClick();
        Backend.await(() -> last(bob).getElement(0) instanceof TIMFaceElem && last(bob).status() == TIMMessageStatus.SendSucc);
        String gif = EmojiManager.INSTANCE.getEmojiBean().getEmoji_list().get(0).getEmoji_list().get(0).getEmoji_gif();
        // The face element carries the gif string of the first emoji as its data.
        assertEquals(gif, new String(((TIMFaceElem) last(bob).getElement(0)).getData()));
        // The two sends raise the count from three to five, and bob's new message makes six.
        assertEquals(5, list.getAdapter().getItemCount());

        ImTest.send(bob, amy, ImTest.text("still there?"));
        Backend.await(() -> list.getAdapter().getItemCount() == 6);

        ImTest.row(list, 0).itemView.findViewById(R.id.iv_other).performClick();
        Intent[] home = new Intent[1];
        // Tapping the other user's avatar starts an activity with bob's id as user_id.
        Backend.await(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(String.valueOf(bob.userId), home[0].getStringExtra("user_id"));
    }

    @Test
    public void longPressCopiesOrDeletesAMessage() {
        Account amy = ImTest.login("13900000111", "amy");
        Account bob = Backend.connect().state().createAccount("13900000112", "x", "bob");
        ImTest.send(bob, amy, ImTest.text("copy me"));
        ImTest.send(bob, amy, ImTest.text("delete me"));
        PrivateChatActivity chat = open(bob);
        RecyclerView list = chat.findViewById(R.id.rv_message);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);

        ImTest.row(list, 0).itemView.findViewById(R.id.tv_other).performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // A long press opens a MessagePopupWindow; choosing copy puts the text on the clipboard
        // and closes the popup.
        assertTrue(popup instanceof MessagePopupWindow && popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_copy).performClick();
        assertEquals("copy me", app.getSystemService(ClipboardManager.class).getText().toString());
        assertFalse(popup.isShowing());

        ImTest.row(list, 1).itemView.findViewById(R.id.tv_other).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // Delete removes the row and the message itself, so "copy me" is again the conversation's
        // last message.
        assertEquals("copy me", ((TIMTextElem) last(bob).getElement(0)).getText());

        // only a text can be copied
        TIMFaceElem emoji = new TIMFaceElem();
        emoji.setData("http://127.0.0.1/static/emoji/1.gif".getBytes());
        ImTest.send(bob, amy, emoji);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        ImTest.row(list, 1).itemView.findViewById(R.id.tv_other).performLongClick();
        // For a face message the copy item is hidden.
        assertEquals(View.GONE, shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_copy).getVisibility());
    }

    @Test
    public void aBlockedUserCannotBeMessaged() {
        Account amy = ImTest.login("13900000121", "amy");
        Account bob = Backend.connect().state().createAccount("13900000122", "x", "bob");
        // Bob's block list holds amy, so amy may not write to bob.
        ImkitApi.tables(Backend.connect().state()).blacks(bob.userId).add(amy.userId);
        PrivateChatActivity chat = open(bob);
        // Waits until the activity's private black flag, read by reflection, turns true, which
        // shows the block check has answered.
        Backend.await(() -> ReflectionHelpers.<Boolean>getField(chat, "black"));

        EditText input = chat.findViewById(R.id.et_input);
        input.setText("hello");
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals("对方在黑名单中，无法发送消息", ShadowToast.getTextOfLatestToast());
        assertNull(last(bob));
        // The send is refused with a toast, nothing reaches the conversation, and the typed text
        // is kept.
        assertEquals("hello", input.getText().toString());
    }
}
