/*
 * Checks the dress screen, where a user wears seat frames and entry effects. Owned items can be
 * used and cancelled, items not owned lead to recharge, and level effects unlock by wealth grade.
 * The backend's shop state records what the user owns and uses, the app mirrors it in AppConfig's
 * local user, and a change made inside the user's own room posts a message so seats refresh. Pages
 * are taken straight from the ViewPager's adapter, tv_qt switches the category shown, and the
 * apply button's text follows the picked item's state.
 */
package com.elnoren.voice.ui.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.chatting.RoomTest;
import com.elnoren.common.bean.MsgType;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.ShopApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;
import com.elnoren.voice.ui.mine.balance.RechargeActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DressActivityTest extends RoomTest {

    @Test
    public void listsOwnedFramesAndEffectsByCategoryUsesAndCancelsThemAndSendsToPayForOthers() {
        // Fresco is set up once per process; the check lets each test run alone or after the
        // other.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(Ui.app());
        }
        Account amy = login("13760000001", "amy");
        Ui.gift(amy, Ui.account("bob"), 4, 5, "");  // 100: wealth grade 1
        ShopApi.shop(Ui.state()).owned(amy.userId).add(2);  // the activity frame, given to her
        String roomId = createRoom("");  // in her room, so that the seats refresh
        {
            ARouter.getInstance().build("/app/dress").navigation();
            DressActivity screen = Ui.next(DressActivity.class);
            ViewPager pager = screen.findViewById(R.id.vp_family_center);
            DressFragment frames = (DressFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
            View page = frames.getView();
            RecyclerView list = page.findViewById(R.id.m_rv);
            View frame = Ui.row(list, 1, 0);  // activity frames (the first category)
            assertEquals("春节限定座位框", Ui.text(frame, R.id.tv_name));
            frame.performClick();
            // An owned item not in use offers to use it.
            assertEquals("使用", Ui.text(page, R.id.tv_apply));
            page.findViewById(R.id.tv_apply).performClick();
            Ui.awaitText(page, R.id.tv_apply, "取消");
            assertTrue(AppConfig.INSTANCE.getLocalUser().getSeat_frame().endsWith("/static/dress/2.png"));
            // The first slot of the backend's used record holds the id of the frame in use.
            assertEquals(2, ShopApi.shop(Ui.state()).used.get(amy.userId)[0]);
            assertEquals(MsgType.REFRESH_MIC, lastMsg(roomId).getOpt());
            Backend.idleFor(500);  // the list reloads after each change and re-selects the item in use
            // The row is looked up again after the reload.
            Ui.row(list, 1, 0).performClick();
            page.findViewById(R.id.tv_apply).performClick();
            Ui.awaitText(page, R.id.tv_apply, "使用");
            // Cancelling clears the frame to an empty string and the used slot to 0.
            assertEquals("", AppConfig.INSTANCE.getLocalUser().getSeat_frame());
            assertEquals(0, ShopApi.shop(Ui.state()).used.get(amy.userId)[0]);

            // Switches to another category, whose first item she does not own.
            page.findViewById(R.id.tv_qt).performClick();
            Ui.row(list, 1, 0).performClick();
            // An item she does not own offers to get it, and applying opens recharge.
            assertEquals("去获取", Ui.text(page, R.id.tv_apply));
            page.findViewById(R.id.tv_apply).performClick();
            Ui.next(RechargeActivity.class);

            pager.setCurrentItem(1);
            View effects = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
            View bronze = Ui.row(effects.findViewById(R.id.m_rv), 3, 0);  // level effects: bronze is hers at grade 1
            assertEquals("青铜特效", Ui.text(bronze, R.id.tv_name));
            bronze.performClick();
            effects.findViewById(R.id.tv_apply).performClick();
            Ui.awaitText(effects, R.id.tv_apply, "取消");
            // Using bronze sets the local user's effect to 103.
            assertEquals(103, AppConfig.INSTANCE.getLocalUser().getEffects());
            Ui.row(effects.findViewById(R.id.m_rv), 3, 1).performClick();
            // The next level effect needs wealth grade 3; at grade 1 the button shows that
            // requirement.
            assertEquals("财富等级达到3级", Ui.text(effects, R.id.tv_apply));
        }
    }

    @Test
    public void anItemPickedInOneCategoryIsNotAppliedFromAnother() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(Ui.app());
        }
        Account ben = login("13760000002", "ben");
        // ben owns frame 2 but has no room, so no seat refresh is involved.
        ShopApi.shop(Ui.state()).owned(ben.userId).add(2);
        ARouter.getInstance().build("/app/dress").navigation();
        ViewPager pager = Ui.next(DressActivity.class).findViewById(R.id.vp_family_center);
        View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        Ui.row(page.findViewById(R.id.m_rv), 1, 0).performClick();  // the activity frame, picked
        // The pick was made in the first category; switching leaves this category with nothing
        // picked.
        page.findViewById(R.id.tv_qt).performClick();
        page.findViewById(R.id.tv_apply).performClick();
        // Applying with nothing picked here asks for a seat frame instead of using the frame
        // picked elsewhere.
        assertEquals("请选择座位框", ShadowToast.getTextOfLatestToast());
    }
}
