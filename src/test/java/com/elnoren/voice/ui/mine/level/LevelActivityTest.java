/*
 * Checks the level screen's two tabs against gifts sent between two accounts, and that a failed
 * load is reported. The gifts make amy spend 520 and receive 130. The wealth tab then shows
 * progress 520 of 900 with 380 to go, and the charm tab 270 to go, since 400 − 130 = 270. The
 * second test takes the backend offline and only waits for some toast.
 */
package com.elnoren.voice.ui.mine.level;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.elnoren.server.Account;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    @Test
    public void showsWealthAndCharmLevelsWithTheirProgressFromWhatTheUserSpentAndReceived() {
        Account amy = Ui.account("amy"), bob = Ui.account("bob");
        // Per the trailing comment, 520 counts as spent and falls in grade 2's 400..900 band, so
        // 900 − 520 = 380 remains.
        Ui.gift(amy, bob, 8, 1, "");   // 520: wealth grade 2 (400..900)
        Ui.gift(bob, amy, 3, 13, "");  // 130: charm grade 1 (100..400)
        Ui.as(amy);

        LevelActivity.start(Ui.host());
        LevelActivity screen = Ui.next(LevelActivity.class);
        ViewPager pager = screen.findViewById(R.id.vp_level);
        // The pager gets its adapter only after the level data arrives, hence the wait.
        com.elnoren.voice.Backend.await(() -> pager.getAdapter() != null);
        LevelActivity.LevelPagerAdapter tabs = (LevelActivity.LevelPagerAdapter) pager.getAdapter();
        assertEquals("财富等级", tabs.getPageTitle(0));
        LevelFragment wealth = (LevelFragment) tabs.getItem(0);
        assertEquals("距下一等级差: 380经验", wealth.sufferText.getText().toString());
        assertEquals("520", wealth.totalText.getText().toString());
        // The bar's maximum is the grade's upper bound (900), not the width of the band, so
        // progress is the raw total 520.
        assertEquals(900, wealth.progressBar.getMax());
        assertEquals(520, wealth.progressBar.getProgress());
        pager.setCurrentItem(1);
        LevelFragment charm = (LevelFragment) tabs.getItem(1);
        // The charm fragment's views exist only once paging to it creates them, so its text field
        // is awaited.
        com.elnoren.voice.Backend.await(() -> charm.sufferText != null);
        assertEquals("距下一等级差: 270经验", charm.sufferText.getText().toString());
        // Loading the levels also updates the cached local user with charm grade 1.
        assertEquals(1, com.elnoren.common.util.AppConfig.INSTANCE.getLocalUser().getCharm_level().getGrade());

        screen.findViewById(R.id.level_list_btn).performClick();
        Ui.next(LevelSugguestActivity.class);
    }

    @Test
    public void saysSoWhenTheLevelsCannotBeLoaded() {
        Ui.as(Ui.account("cat"));
        ShadowToast.reset();
        // The finally block calls connect again so the backend is not left offline for later
        // tests.
        com.elnoren.voice.Backend.connect().setOffline(true);
        try {
            LevelActivity.start(Ui.host());
            Ui.next(LevelActivity.class);
            // Only the appearance of a toast is checked, not its text.
            com.elnoren.voice.Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            com.elnoren.voice.Backend.connect();
        }
    }
}
