/*
 * Runs two update-screen tests. The first sets the server's version record to code 99 with forced
 * update, then signs a new account into the main screen, which opens the update screen. There it
 * checks the content, the hidden cancel, and that back press does not close it. The finally resets
 * the version to 1 and not forced, so later tests are not sent to the update screen. The second
 * opens the screen directly with a URL the backend lacks and checks that the download fails
 * without starting anything.
 */
package com.elnoren.voice.ui.mine.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.elnoren.server.AccountApi;
import com.elnoren.server.State;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;
import com.elnoren.voice.Walk;
import com.elnoren.voice.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

    @After
    public void close() {
        // Closes what Walk opened after each test.
        Walk.close();
    }

    /** A newer forced version on the server: the main screen offers it, and it can be neither skipped nor left. */
    @Test
    public void mainScreenOffersAForcedUpdate() throws Exception {
        State state = Backend.connect().state();
        AccountApi.Accounts accounts = AccountApi.accounts(state);
        // A version code above the app's makes the server report a newer version.
        accounts.versionCode = 99;
        accounts.versionContent = "修复了一些问题";
        accounts.forceUpdate = 1;
        try {
            Walk.signIn(Walk.device(), state.createAccount(Walk.nextMobile(), "12345678", "升级"), MainActivity.class);
            VersionActivity version = Walk.next(VersionActivity.class);
            assertEquals("修复了一些问题", ((TextView) version.findViewById(R.id.tv_content)).getText().toString());
            assertEquals(View.GONE, version.findViewById(R.id.tv_cancel).getVisibility());
            version.onBackPressed();
            // With a forced update, back press leaves the screen running.
            assertFalse(version.isFinishing());
        } finally {
            accounts.versionCode = 1;
            accounts.forceUpdate = 0;
        }
    }

    /** The server has no such file (404): the user is told the download failed and may try again; nothing is installed. */
    @Test
    public void aDownloadTheServerDoesNotHaveFails() {
        VersionActivity version = Walk.open(VersionActivity.class,
                VersionActivity.Companion.createIntent(Ui.app(), Backend.connect().baseUrl() + "/app.apk", 0, "修复了一些问题"));
        TextView update = version.findViewById(R.id.tv_update);
        update.performClick();
        // The button becomes clickable again only when the download has ended, here by failure.
        Backend.await(update::isClickable);
        assertEquals("立即更新", update.getText().toString());
        // No started activity means no installer was launched.
        assertNull(shadowOf(Ui.app()).getNextStartedActivity());
    }
}
