/*
 * Checks that the system-message screen, opened through its ARouter path, shows the logged-in
 * user's notices newest first, one page of 20 at a time. Amy gets 21 notices and bob gets one.
 * Once the first page has loaded, the test checks the first and last rows.
 */
package com.elnoren.imkit.ui.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.imkit.ImTest;
import com.elnoren.imkit.R;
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
public class SystemMessageActivityTest {

    /**
     * Reads the tv_content text of the row that ImTest.row returns for the position, so the checks
     * compare what the row displays rather than the adapter's data.
     */
    private static String content(RecyclerView list, int position) {
        return ((TextView) ImTest.row(list, position).itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void listsTheSystemMessagesNewestFirstAPageAtATime() {
        Application app = RuntimeEnvironment.getApplication();
        Account amy = Backend.login("13900000201", "amy");
        State state = Backend.connect().state();
        // Twenty-one notices is one more than a page, so exactly one of them has to fall outside
        // the first load.
        for (int i = 1; i <= 21; i++) {
            ImkitApi.addSystemMessage(state, amy.userId, "通知" + i);
        }
        // Bob's notice is added last, so it would sit at the top if the screen listed other users'
        // messages; the check on row 0 would then fail.
        ImkitApi.addSystemMessage(state, state.createAccount("13900000202", "x", "bob").userId, "bob 的通知");

        ARouter.getInstance().build("/app/systemmessage").navigation();
        Intent[] started = new Intent[1];
        // The route may start the screen later than navigation() returns, so this polls until the
        // started intent is recorded, failing after Backend.await's 5 second limit.
        Backend.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Built from the recorded intent, so any extras the route adds reach the activity.
        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class, started[0]).setup().get();
        assertEquals("系统消息", ((TextView) screen.findViewById(R.id.main_tv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rv_message);
        // The first page arrives asynchronously; waiting for exactly 20 rows also means the 21st
        // notice is not shown.
        Backend.await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("通知21", content(list, 0));
        // Newest first from 通知21, position 19 holds 通知21 minus 19, that is 通知2, so 通知1 is left for
        // the next page.
        assertEquals("通知2", content(list, 19));
    }
}
