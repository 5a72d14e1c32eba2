/*
 * Tests the skill certification flow: agreement, skill choice, the application form, and the
 * in-review screen after sending. The form is filled with two picker choices, a skill picture, a
 * voice clip and an introduction. Leaving with the back button keeps the draft, and opening the
 * form again with the same intent restores it. The send button is enabled only once the voice is
 * recorded. A second test takes the backend offline to check that failed picture and voice uploads
 * end in a toast. Voice clips are recorded through the VoiceRecorder fragment while the main
 * looper's clock is advanced.
 */
package com.elnoren.voice.ui.mine.creatgod;

import static com.elnoren.voice.ui.mine.Mine.click;
import static com.elnoren.voice.ui.mine.Mine.clickInDialog;
import static com.elnoren.voice.ui.mine.Mine.next;
import static com.elnoren.voice.ui.mine.Mine.text;
import static com.elnoren.voice.ui.mine.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elnoren.common.core.CommonSdk;
import com.elnoren.server.Account;
import com.elnoren.server.MineApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.GreatGodApplyBean;
import com.elnoren.voice.ui.mine.Mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GreatGodCertificationTest {

    /**
     * Waits for tv_qq to contain "90001" before returning, so each test works on a form that has
     * finished loading.
     */
    private static GreatGodCertificationActivity openForm(Intent intent) {
        GreatGodCertificationActivity form = Mine.open(GreatGodCertificationActivity.class, intent);
        Backend.await(() -> text(form, R.id.tv_qq).contains("90001"));
        return form;
    }

    @Test
    public void appliesForASkillAndKeepsTheDraftWhenLeftMidway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account amy = Mine.signIn("13900001601", "amy");
        CommonSdk.INSTANCE.setInRoomCall(false); // not in a room call
        GreatGodCertificationAgreeActivity agree = Mine.open(GreatGodCertificationAgreeActivity.class, new Intent(app, GreatGodCertificationAgreeActivity.class));
        click(agree, R.id.tv_certification);
        // Asserted without a wait: the unchecked agreement is refused on the screen itself.
        assertEquals("请勾选大神认证协议", Mine.toast());
        ((CheckBox) agree.findViewById(R.id.agreement_check)).setChecked(true);
        click(agree, R.id.tv_certification);
        SelectionSkillsActivity skills = next(SelectionSkillsActivity.class);
        ListView list = skills.findViewById(R.id.lv_skills);
        Backend.await(() -> list.getAdapter() != null);
        assertEquals("王者荣耀", list.getAdapter().getItem(0).toString());
        // Clicking the first skill starts the form. Its intent is kept in formIntent so the draft
        // can be checked by reopening with that same intent.
        list.performItemClick(null, 0, 0);
        Intent formIntent = Mine.started();
        GreatGodCertificationActivity form = openForm(formIntent);
        assertEquals("王者荣耀", text(form, R.id.main_tv));
        // Each picker is confirmed with its default choice, which the asserts below show to be
        // "钻石" and "打野".
        click(form, R.id.ll_select_type_1);
        clickInDialog("确定");
        click(form, R.id.ll_select_type_2);
        clickInDialog("确定");
        assertEquals("钻石", text(form, R.id.tv_select_type_1));
        assertEquals("打野", text(form, R.id.tv_select_type_2));
        click(form, R.id.iv_jineng);
        Mine.pickPhoto(form, "skill.jpg", new byte[]{5});
        // The picture upload counts as done once applyBean's ability_img is filled. It is read by
        // reflection because no view shows it.
        Backend.await(() -> !TextUtils.isEmpty(ReflectionHelpers.<GreatGodApplyBean>getField(form, "applyBean").getAbility_img()));
        type(form, R.id.et_notice, "带你上分");
        click(form, R.id.back_btn);
        // Back finishes the form at once, with no dialog, even though fields are unsaved.
        assertTrue(form.isFinishing());

        GreatGodCertificationActivity again = openForm(formIntent);
        assertEquals("钻石", text(again, R.id.tv_select_type_1));
        assertEquals("打野", text(again, R.id.tv_select_type_2));
        assertEquals("带你上分", text(again, R.id.et_notice));
        // The restored draft still lacks a voice, so the send button is disabled.
        assertTrue(!again.findViewById(R.id.tv_authentication).isEnabled());

        record(again, 3);
        Backend.await(() -> again.findViewById(R.id.ll_play).getVisibility() == View.VISIBLE);
        // The play label shows the clip length: 3 seconds from the looper advance in record.
        assertEquals("3″", text(again, R.id.iv_play));
        assertTrue(again.findViewById(R.id.tv_authentication).isEnabled());
        click(again, R.id.back_btn);  // the complete draft, kept and opened again, can be sent at once
        GreatGodCertificationActivity complete = openForm(formIntent);
        assertTrue(complete.findViewById(R.id.tv_authentication).isEnabled());

        click(complete, R.id.tv_authentication);
        next(GreatGodInReviewActivity.class);
        // The stored application holds status 1, the chosen rank, the introduction, duration 3 and
        // an audio url under /upload/8/.
        Map<String, Object> applied = MineApi.tables(Mine.state()).of(amy).applications.get(1);
        assertEquals(1, applied.get("status"));
        assertEquals("钻石", applied.get("spec_value1"));
        assertEquals("带你上分", applied.get("introduction"));
        assertEquals(3, applied.get("duration"));
        assertTrue(((String) applied.get("audio_url")).contains("/upload/8/"));
    }

    /** A failed upload of the picture, and of the voice after the recorder was closed, is told. */
    @Test
    public void tellsWhenAnUploadFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mine.signIn("13900001602", "ben");
        CommonSdk.INSTANCE.setInRoomCall(false);
        // TAG_ID 1 opens the form directly, without the agreement and skill screens.
        GreatGodCertificationActivity form = openForm(new Intent(app, GreatGodCertificationActivity.class).putExtra("TAG_ID", 1));
        click(form, R.id.iv_jineng);
        ShadowToast.reset();
        // Both uploads below run offline. Backend.connect is called again in finally whatever the
        // waits do.
        Backend.connect().setOffline(true);
        try {
            Mine.pickPhoto(form, "skill.jpg", new byte[]{5});
            Backend.await(() -> Mine.toast() != null);
            ShadowToast.reset();
            record(form, 2).dismiss();  // closed while the upload runs
            // Runs the dismissal now, so the recorder is already gone while the voice upload
            // fails.
            form.getSupportFragmentManager().executePendingTransactions();
            Backend.await(() -> Mine.toast() != null);
        } finally {
            Backend.connect();
        }
    }

    /** Records a voice of the given seconds in the form's recorder, which stays open. */
    private static VoiceRecorder record(GreatGodCertificationActivity form, int seconds) {
        // Granted before iv_yuyin is clicked, because the lookup below expects the recorder
        // fragment right after the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(form, R.id.iv_yuyin);
        VoiceRecorder recorder = (VoiceRecorder) form.getSupportFragmentManager().findFragmentByTag("VoiceRecorder");
        View record = recorder.getView().findViewById(R.id.tv_record);
        record.performClick();
        // The first click starts recording and the second stops it. In between, idleFor moves the
        // main looper's clock by the given seconds, which sets the clip length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        record.performClick();
        return recorder;
    }
}
