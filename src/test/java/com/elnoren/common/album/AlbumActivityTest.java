/*
 * Drives the album picker end to end under Robolectric. A fake content provider supplies two image
 * paths, and a plain host activity follows the "/common_track/album" route for result 201. The
 * recorded intent is then used to build AlbumActivity. The test walks the permission flow: a
 * denial opens the settings dialog holder and a grant starts the image load. It then waits for the
 * grid to fill, clicks the second row and checks the returned path and that the activity finishes.
 */
package com.elnoren.common.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.R;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void listsTheImagesAndReturnsThePickedPathAfterAskingForPermission() throws InterruptedException {
        // Registers FakeMediaStore under "media", the authority of MediaStore content URIs, so the
        // activity's image query lands on the fake.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // images is a static list shared by every test in the JVM, so clearing it keeps earlier
        // additions out of the count of 2 asserted below.
        FakeMediaStore.images.clear();
        FakeMediaStore.images.add("/sdcard/DCIM/a.jpg");
        FakeMediaStore.images.add("/sdcard/DCIM/b.jpg");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Navigating with the host as caller and request code 201 only records the intent on the
        // host's shadow; the test builds AlbumActivity from that recorded intent.
        ARouter.getInstance().build("/common_track/album").navigation(host, 201);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        // The activity asks for the permission during setup with code 1000, and both result calls
        // below must pass the same code.
        ShadowActivity.PermissionsRequest request = shadowOf(album).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        album.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must lead to starting the activity whose class name ends in
        // AppSettingsDialogHolderActivity.
        assertTrue(shadowOf(album).getNextStartedActivity().getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"));

        // The shadow application grants the permission before the granted result arrives, so a
        // permission check inside the callback sees it held; idling drains what the denial posted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idle();
        album.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = album.findViewById(R.id.recycler_view);
        // the list the grid shows changes only on the UI thread, with the notice the loader posts
        long end = System.currentTimeMillis() + 5000;
        // Sleeps in 10 ms steps, for at most 5 s, while the main looper has nothing queued, until
        // the loader's notice is posted. The adapter must still report 0 at that point, then 2
        // once the notice runs.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        Backend.await(() -> list.getAdapter().getItemCount() == 2);

        // RecyclerView makes view holders only after measure and layout; an exact 480x800 pass
        // gives it room for both rows so position 1 has a holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking row 1 must return RESULT_OK with "/sdcard/DCIM/b.jpg" under the
        // "picture.result" extra and finish the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals("/sdcard/DCIM/b.jpg", shadowOf(album).getResultIntent().getStringExtra("picture.result"));
        assertTrue(album.isFinishing());
    }
}
