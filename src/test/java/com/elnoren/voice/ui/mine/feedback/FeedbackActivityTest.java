/*
 * Drives the feedback flow under Robolectric, from sign-in to a stored row. It opens the settings
 * hub by its route with two QQ numbers as extras, follows the feedback entry, and checks that a
 * blank text is refused with a toast. A real text is then stored in the backend's feedback table
 * together with the user's id and contact. The table's list is held live and its size noted first,
 * so the new row is expected at that old size as index.
 */
package com.elnoren.voice.ui.mine.feedback;

import static com.elnoren.voice.ui.mine.Mine.click;
import static com.elnoren.voice.ui.mine.Mine.next;
import static com.elnoren.voice.ui.mine.Mine.text;
import static com.elnoren.voice.ui.mine.Mine.toast;
import static com.elnoren.voice.ui.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.server.Account;
import com.elnoren.server.MineApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.ui.mine.Mine;
import com.elnoren.voice.ui.mine.setting.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void submitsTheTextFromTheSettingsAndRefusesAnEmptyOne() {
        Account amy = Mine.signIn("13900001401", "amy");
        // The list is taken before any navigation, so only rows added by this submission change
        // its size.
        List<Map<String, Object>> feedbacks = MineApi.tables(Mine.state()).feedbacks;
        int before = feedbacks.size();
        ARouter.getInstance().build("/app/userSetting")
                .withString("customServiceQq", "12345")
                .withString("familyEntryQq", "67890")
                .navigation();
        UserSettingActivity hub = next(UserSettingActivity.class);
        assertEquals("客服QQ：12345", text(hub, R.id.tv_service_qq));
        assertEquals("家族入驻QQ：67890", text(hub, R.id.tv_family_qq));
        click(hub, R.id.tv_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // Two spaces count as empty here, so the blank check works on trimmed text.
        type(feedback, R.id.et_feedback_content, "  ");
        click(feedback, R.id.tv_feedback_submit);
        assertEquals("内容不能为空", toast());

        type(feedback, R.id.et_feedback_content, "房间 很卡!");
        // Typing "房间 很卡!" leaves "房间很卡" in the field, so the input drops the space and the
        // exclamation mark as they are typed; the stored note must match this filtered text.
        assertEquals("房间很卡", text(feedback, R.id.et_feedback_content));
        type(feedback, R.id.et_contact_way, "qq 888");
        click(feedback, R.id.tv_feedback_submit);
        // The screen finishes only after the submission succeeds, so the table is read after this
        // wait and not before.
        Backend.await(feedback::isFinishing);
        assertEquals(before + 1, feedbacks.size());
        // With before = n, the appended row sits at index n.
        Map<String, Object> last = feedbacks.get(before);
        assertEquals(amy.userId, last.get("user_id"));
        assertEquals("房间很卡", last.get("note"));
        // The contact way is stored under the "mobile" key, not a separate contact column.
        assertEquals("qq 888", last.get("mobile"));
        assertTrue(toast().equals("提交成功"));
    }
}
