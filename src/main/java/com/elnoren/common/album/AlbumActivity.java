/*
 * Lets the user pick an image from the device's media store or take a new photo, then returns the
 * chosen file path to the caller under the extra "picture.result" with RESULT_OK. initData wires
 * the views and a three-column grid, then asks for storage permission. Once it is granted, a
 * background thread queries image paths newest first and hands them to the UI thread, which
 * appends them to the list the adapter shares. Tapping a cell returns that path at once. The
 * camera button asks for camera permission, stores a timestamped target path and launches capture
 * with request code 0, whose OK result returns that path.
 */
package com.elnoren.common.album;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.common.R;
import com.elnoren.common.core.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@Route(path = "/common_track/album")
public class AlbumActivity extends BaseActivity
        implements View.OnClickListener, AlbumAdapter.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    @Override
    public int getLayoutId() {
        return R.layout.common_activity_album;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Only when a permission is permanently denied does it offer a dialog leading to the app's
     * settings; an ordinary denial does nothing here.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("需要权限")
                    .setRationale("你拒绝了我们的权限申请，我们不能进行正常的操作，是否去设置权限？")
                    .build().show();
        }
    }

    ImageView cameraView;
    RecyclerView recyclerView;
    ImageView backView;
    private AlbumAdapter adapter;
    /**
     * The adapter holds this same list, so it is filled in place and the adapter is notified
     * instead of a new list being set; it is only appended to on the UI thread.
     */
    private final List<String> pictures = new ArrayList<>();
    private File photoFile;
    /**
     * Holds the capture target between launching the camera and handling its result under request
     * code 0.
     */
    String picturePath;

    @Override
    public void initData() {
        cameraView = findViewById(R.id.camera_image_view);
        recyclerView = findViewById(R.id.recycler_view);
        backView = findViewById(R.id.back_image_view);
        backView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AlbumAdapter(this, pictures);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Hides the camera button on devices that report no camera, so capture can't be started
        // there.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            cameraView.setVisibility(View.VISIBLE);
        } else {
            cameraView.setVisibility(View.GONE);
        }
        // Loading starts here only if storage access is already held; otherwise a later grant
        // re-enters requestPermissionPhoto through its annotation.
        requestPermissionPhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns early and leaves the activity open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (picturePath != null) {
                    Intent intent = new Intent();
                    intent.putExtra("picture.result", picturePath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == cameraView) {
            requestPermissionCamera();
        }
        if (view.getId() == R.id.back_image_view) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes pictures directly, so the adapter must show items in list order.
        String path = pictures.get(position);
        Intent intent = new Intent();
        intent.putExtra("picture.result", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Collects into a local list first so that pictures is only touched on the UI thread.
     */
    private final Runnable loadPicturesTask = new Runnable() {
        @Override
        public void run() {
            ContentResolver resolver = getContentResolver();
            Cursor cursor = null;
            final List<String> found = new ArrayList<>();
            try {
                // Sorting by DATE_MODIFIED descending puts the newest image in the first grid
                // cell; only the DATA column is read back.
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // For an empty result moveToFirst is false, found stays empty and the UI step
                // appends nothing.
                if (cursor != null && cursor.moveToFirst()) {
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    do {
                        String path = cursor.getString(dataIndex);
                        found.add(path);
                    } while (cursor.moveToNext());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pictures.addAll(found);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            } finally {
                // Runs even if reading throws, so the cursor is always closed.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    @AfterPermissionGranted(1000)
    public void requestPermissionPhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms[0])) {
            new Thread(loadPicturesTask).start();
        } else {
            EasyPermissions.requestPermissions(this, "需要获取你的照片", 1000, perms);
        }
    }

    @AfterPermissionGranted(1001)
    public void requestPermissionCamera() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms[0])) {
            // Yields a path such as <storage root>/1234photo.jpg, where 1234 is the current time
            // in milliseconds.
            picturePath = Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + "photo.jpg";
            photoFile = new File(picturePath);
            Uri imageUri;
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below Android 7.0 a file Uri is passed to the camera. From 7.0 on, the path is
            // registered with MediaStore and the returned content Uri is passed instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(photoFile);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, picturePath);
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 0 is the only code onActivityResult acts on.
            startActivityForResult(openCameraIntent, 0);
        } else {
            EasyPermissions.requestPermissions(this, "需要获取你的相机", 1001, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // re-run the @AfterPermissionGranted method whose code matches.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
