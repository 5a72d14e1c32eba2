/*
 * Walks a family through its life. A leader creates one (icon first, then the text fields), finds
 * it in the family list, a second account applies from the family center, and the leader accepts
 * from the applications list, after which the member count rises. Accounts are switched with Ui.as
 * between steps, and both centers are started from the same intent the list row produced. It ends
 * by calling the network service directly to show that the backend itself refuses a blank name,
 * not only the form.
 */
package com.elnoren.voice.ui.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.net.Callback;
import com.elnoren.server.Account;
import com.elnoren.server.ShopApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;
import com.elnoren.voice.net.AppNetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * Sets the EditText's text directly, without key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aFamilyIsCreatedListedAppliedToAndItsLeaderAcceptsTheApplication() throws Exception {
        Account lead = Ui.as(Ui.account("lead"));
        CreateFamilyActivity.start(Ui.host());
        CreateFamilyActivity create = Ui.next(CreateFamilyActivity.class);
        // With no icon yet, the form refuses before any text field is read.
        create.findViewById(R.id.tv_apply).performClick();
        assertEquals("头像不能为空", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.rl_edit_icon).performClick();  // the album, then its picture uploaded
        ShadowActivity shadow = shadowOf(create);
        // A one-element array so the lambda below can store the intent it finds.
        ShadowActivity.IntentForResult[] album = new ShadowActivity.IntentForResult[1];
        // Polls until the album request appears as an activity started for result, and keeps it
        // for the reply below.
        Backend.await(() -> (album[0] = shadow.getNextStartedActivityForResult()) != null);
        File picture = File.createTempFile("badge", ".jpg");
        // The upload only needs a non-empty file; these three bytes are not an image.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Hands the path back as the album's result under the "picture.result" extra, which starts
        // the upload.
        shadow.receiveResult(album[0].intent, Activity.RESULT_OK, new Intent().putExtra("picture.result", picture.getPath()));
        Backend.await(() -> {  // once the upload is done, the name is asked for
            // The click is repeated on each poll: while the upload runs the form still stops at
            // the icon, and once the icon is set the next refusal is about the name.
            create.findViewById(R.id.tv_apply).performClick();
            return "家族名称不能为空".equals(ShadowToast.getTextOfLatestToast());
        });
        type(create, R.id.et_fm_name, "星辰");
        type(create, R.id.et_wechat, "xc01");
        type(create, R.id.et_num, "20");
        type(create, R.id.et_platform, "无");
        create.findViewById(R.id.tv_apply).performClick();
        // The create screen finishing is the sign the request succeeded.
        Backend.await(create::isFinishing);
        ShopApi.Family family = ShopApi.shop(Ui.state()).familyOf(lead.userId);
        // The stored icon is the uploaded file's server path, not the local temp path.
        assertTrue(family.icon.contains("/static/upload/"));

        FragmentActivity host = Ui.host();
        // The list fragment is added to a blank host with commitNow, so its view exists at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FamilyListFragment.newInstance(0)).commitNow();
        // Other tests may have added families to the shared state, so count and position come from
        // the backend's list rather than fixed numbers.
        View row = Ui.row(host.findViewById(R.id.rv_family), ShopApi.shop(Ui.state()).families.size(), ShopApi.shop(Ui.state()).families.indexOf(family));
        assertEquals("族长：lead", Ui.text(row, R.id.tv_name));
        // One member: the leader alone.
        assertEquals("星辰  人数：1人", Ui.text(row, R.id.tv_family_name));
        row.performClick();
        Intent center = Ui.started();
        assertEquals("" + family.id, center.getStringExtra("FAMILY_ID"));

        Account bob = Ui.as(Ui.account("bob"));
        View asBob = Ui.start(FamilyCenterActivity.class, center).getWindow().getDecorView();
        Ui.awaitText(asBob, R.id.tv_join, "申请加入");
        asBob.findViewById(R.id.tv_join).performClick();
        Ui.awaitText(asBob, R.id.tv_join, "已申请");
        // The applications entry is for the leader only; bob sees it GONE.
        assertEquals(View.GONE, asBob.findViewById(R.id.tv_apply_list).getVisibility());

        Ui.as(lead);
        // Built with a controller kept in a local so it can be paused and resumed below, which
        // reloads the center.
        ActivityController<FamilyCenterActivity> leadScreen = Robolectric.buildActivity(FamilyCenterActivity.class, center).setup();
        FamilyCenterActivity asLead = leadScreen.get();
        Ui.awaitText(asLead.getWindow().getDecorView(), R.id.tv_member, "成员：1人");
        asLead.findViewById(R.id.tv_apply_list).performClick();
        ApplyListActivity applications = Ui.next(ApplyListActivity.class);
        View application = Ui.row(applications.findViewById(R.id.rv_apply_list), 1, 0);
        assertEquals("bob", Ui.text(application, R.id.user_nick));
        application.findViewById(R.id.tv_agree).performClick();
        RecyclerView left = applications.findViewById(R.id.rv_apply_list);
        Backend.await(() -> left.getAdapter().getItemCount() == 0);
        // bob is now in the family's member map, with value 0.
        assertEquals(0, (int) family.members.get(bob.userId));
        leadScreen.pause().resume();  // back from the applications
        Ui.awaitText(asLead.getWindow().getDecorView(), R.id.tv_member, "成员：2人");
        // Position 1 of a two-row member list must exist.
        Ui.row(asLead.findViewById(R.id.rv_member), 2, 1);

        // the stand-in refuses a family without a name, whatever the screen checks
        String[] error = new String[1];
        // A single space as the name goes straight to the service, past the form's checks.
        AppNetService.Companion.getInstance(Ui.app()).createFamily(" ", "icon", "", "", "", new Callback<Object>() {
            public boolean isAlive() {
                return true;
            }

            public void onSuccess(int code, Object bean, int extra) {
                // Success stores an empty string, so the assertion below fails instead of the wait
                // hanging.
                error[0] = "";
            }

            public void onError(String msg, Throwable throwable, int code) {
                error[0] = msg;
            }
        });
        // Waits until either callback has run.
        Backend.await(() -> error[0] != null);
        assertEquals("家族名称不能为空", error[0]);
    }
}
