/*
 * Drives the GiftManager singleton against a room from GiftRoom, stepping the main looper in 16 ms
 * slices so animations advance frame by frame. It checks a gift image flying between two mic
 * points and leaving a "+ 3" label at the receiver, and combo counts across repeated messages,
 * lucky gifts included. It also checks a top notice showing with its markup stripped and hiding
 * later. Further tests check the gift list load callback, an effect queue moving past a failing
 * entry, and the combo stopping at 500.
 */
package com.elnoren.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elnoren.gift.bean.TopNotifyBean;
import com.elnoren.gift.view.GiftAnimView;
import com.elnoren.gift.view.GiftTopNotifyAnim;
import com.elnoren.gift.view.LuckGiftAnimView;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class GiftManagerTest {

    /** Lets the animations run frame by frame. */
    private static void idle(long millis) {
        // Advances the clock 16 ms per step, about one 60 fps frame. idle(100) runs 7 steps (0
        // through 96), or 112 ms in all.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Joins the content descriptions of the visible digit views in order, so a count of 12 reads
     * "12".
     */
    private static String digits(LuckGiftAnimView view) {
        ViewGroup numbers = view.findViewById(R.id.gllGiftNumRoot);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.getChildCount(); i++) {
            if (numbers.getChildAt(i).getVisibility() == View.VISIBLE) {
                sb.append(numbers.getChildAt(i).getContentDescription());
            }
        }
        return sb.toString();
    }

    @Test
    public void aReceivedGiftFliesBetweenTheMicsCountsItsRepeatsAndAFullServerGiftShowsOnTop() {
        // With the choreographer paused, frames follow the looper clock, so the idle calls decide
        // how far each animation has run.
        ShadowChoreographer.setPaused(true);
        FragmentActivity activity = GiftRoom.open();
        GiftAnimView anim = (GiftAnimView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        GiftManager manager = GiftManager.getInstance();
        // the mic centres, as MicView hands them over
        manager.setPoint(1, 100, 600);
        manager.setPoint(2, 500, 600);

        // The flying image is added after the existing children, so its index is the old child
        // count. Once the image is removed, the "+ 3" label takes the same index.
        int children = anim.getChildCount();
        manager.showSvgGift(3, "http://127.0.0.1/static/gift/1.png", "http://127.0.0.1/static/gift/1.png", 1, 2);
        ImageView flying = (ImageView) anim.getChildAt(children);
        idle(1000);
        // After 1000 ms the image lies between the mic x values 100 and 500 and above y 600, so it
        // travels along an upward path.
        assertTrue(flying.getX() > 100 && flying.getX() < 500);
        assertTrue(flying.getY() < 600);
        // By 2100 ms in total the image is detached and the label sits at x 500, the receiving
        // mic.
        idle(1100);
        assertFalse(flying.isAttachedToWindow());
        TextView plus = (TextView) anim.getChildAt(children);
        assertEquals("+ 3", plus.getText().toString());
        assertEquals(500, plus.getX(), 0.5);

        LuckGiftAnimView combo = activity.findViewById(R.id.anim_view_luck1);
        // Two identical messages from 100001 to 100002 merge into count 2 on the first combo slot.
        // A third with count 10 makes it 12, so the combo adds each message's count.
        manager.showGiftMessage("", "amy", "玫瑰", "bob", "", 1, 100001, 100002, 1, 0, 0);
        manager.showGiftMessage("", "amy", "玫瑰", "bob", "", 1, 100001, 100002, 1, 0, 0);
        idle(100);
        assertTrue(combo.isBusy());
        assertEquals("2", digits(combo));
        manager.showGiftMessage("", "amy", "玫瑰", "bob", "", 10, 100001, 100002, 1, 0, 0);
        idle(100);
        assertEquals("12", digits(combo));
        assertEquals("amy", ((TextView) combo.findViewById(R.id.tvGiftSenderName)).getText().toString());
        // a lucky gift's repeats count too
        manager.showGiftMessage("", "amy", "幸运星", "bob", "", 1, 100001, 100002, 11, 1, 50);
        manager.showGiftMessage("", "amy", "幸运星", "bob", "", 1, 100001, 100002, 11, 1, 50);
        idle(100);
        assertEquals("2", digits(activity.findViewById(R.id.anim_view_luck2)));

        // The font tag is stripped from the shown text. The notice is up after 100 ms and gone
        // after another 6500 ms.
        manager.showTopNotify(new TopNotifyBean(1, android.R.color.black, "amy 送给 bob <font color='#FFB700'>火箭</font>"));
        idle(100);
        GiftTopNotifyAnim top = activity.findViewById(R.id.top_danmu_one);
        assertTrue(top.isShowing);
        assertEquals("amy 送给 bob 火箭", ((TextView) top.findViewById(R.id.tv_content)).getText().toString());
        idle(6500);
        assertFalse(top.isShowing);
    }

    @Test
    public void theGiftListsAreFilledWhenTheirLoadReportsDone() {
        Backend.login(GiftRoom.nextMobile(), "me");
        GiftManager manager = GiftManager.getInstance();
        int[] pages = {-1};
        // pages starts at -1 to mark "not called yet"; the done callback stores the page count of
        // list 0, and 2 is expected.
        manager.loadGiftListsIfEmpty(RuntimeEnvironment.getApplication(), () -> pages[0] = manager.getPageCount(0));
        Backend.await(() -> pages[0] >= 0);
        assertEquals(2, pages[0]);
    }

    @Test
    public void queuedEffectsMoveOnPastOneThatFailsAndAFullGiftQueueTakesNoMore() {
        GiftAnimView anim = (GiftAnimView) ((ViewGroup) GiftRoom.open().findViewById(android.R.id.content)).getChildAt(0);
        GiftManager manager = GiftManager.getInstance();
        // The empty url comes first. The queue must still get past it and both svga entries, so
        // svgQueue, read by reflection, is empty after 100 ms.
        manager.showSvgText("", "盲盒");
        manager.showSvgText("http://127.0.0.1/static/gift/1.svga", "盲盒");
        manager.showSvgText("http://127.0.0.1/static/gift/2.svga", "盲盒");
        idle(100);
        assertTrue(((Collection<?>) ReflectionHelpers.getField(anim, "svgQueue")).isEmpty());

        // The loop sends 501 messages, yet the combo shows 500, so once the queue is full the last
        // message is not counted.
        for (int i = 0; i <= 500; i++) {
            manager.showGiftMessage("", "amy", "玫瑰", "bob", "", 1, 100001, 100002, 1, 0, 0);
        }
        idle(100);
        assertEquals("500", digits(anim.findViewById(R.id.anim_view_luck1)));
    }
}
