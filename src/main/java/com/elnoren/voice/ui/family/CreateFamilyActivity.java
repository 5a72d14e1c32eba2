/*
 * Collects the fields for a new family plus an icon, then submits them in one createFamily request
 * and closes on success. The icon comes from a separate path: the picker dialog returns a local
 * image path through onActivityResult, that file is uploaded, and only the uploaded URL is kept in
 * iconPath. submit reads that shared field, so the form cannot be sent until an upload has
 * finished successfully.
 */
package com.elnoren.voice.ui.family;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.PhotoHelper;
import com.elnoren.common.util.ImageUploader;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.net.AppNetService;

public class CreateFamilyActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateFamilyActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_family;
    }

    private TextView applyView;
    private EditText nameEdit, wechatEdit, numEdit, platformEdit;
    private RelativeLayout editIconLayout;
    private ImageView iconView;
    private PhotoHelper imagePicker;

    /**
     * Holds the remote URL of the uploaded icon, not the local file path; it stays null until the
     * first successful upload.
     */
    private String iconPath;

    @Override
    public void initData() {
        imagePicker = PhotoHelper.getInstance();
        nameEdit = findViewById(R.id.et_fm_name);
        wechatEdit = findViewById(R.id.et_wechat);
        numEdit = findViewById(R.id.et_num);
        platformEdit = findViewById(R.id.et_platform);
        applyView = findViewById(R.id.tv_apply);
        editIconLayout = findViewById(R.id.rl_edit_icon);
        iconView = findViewById(R.id.iv_icon);

        editIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked image comes back through onActivityResult under the PhotoHelper
                // request code.
                imagePicker.showPickerDialog(CreateFamilyActivity.this);
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        // The checks run in a fixed order (icon, name, WeChat, partner platform, member count),
        // and the first empty one shows its toast and stops, so only one message appears per tap.
        if (TextUtils.isEmpty(iconPath)) {
            ToastUtil.INSTANCE.showNoticeToast(this, "头像不能为空");
            return;
        }
        // TextUtils.isEmpty rejects only zero-length text, so a value of spaces passes this check.
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.INSTANCE.showNoticeToast(this, "家族名称不能为空");
            return;
        }
        String wechat = wechatEdit.getText().toString();
        if (TextUtils.isEmpty(wechat)) {
            ToastUtil.INSTANCE.showNoticeToast(this, "微信不能为空");
            return;
        }
        String platform = platformEdit.getText().toString();
        if (TextUtils.isEmpty(platform)) {
            ToastUtil.INSTANCE.showNoticeToast(this, "合作机构不能为空");
            return;
        }
        String num = numEdit.getText().toString();
        if (TextUtils.isEmpty(num)) {
            ToastUtil.INSTANCE.showNoticeToast(this, "人数不能为空");
            return;
        }
        // The member count is sent as the raw text from the field, not parsed to a number.
        AppNetService.Companion.getInstance(this).createFamily(name, iconPath, wechat, platform, num, new Callback<Object>() {
            @Override
            public void onSuccess(int code, Object result, int extra) {
                ToastUtil.INSTANCE.showTipToast(CreateFamilyActivity.this, "创建成功");
                // The activity closes only on success; on error the form stays filled so the user
                // can retry.
                finish();
            }

            @Override
            public void onError(String msg, Throwable e, int code) {
                ToastUtil.INSTANCE.showMessageToast(CreateFamilyActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }

        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and is ignored, which leaves any
        // earlier icon in place.
        if (resultCode == RESULT_OK) {
            // 201: result of the image picker
            if (requestCode == PhotoHelper.PICK_REQUEST) {
                // The picked local path is uploaded straight away, so each new pick replaces the
                // icon.
                String img = data.getStringExtra("picture.result");
                uploadIcon(img);
            }
        }
    }

    private void uploadIcon(String path) {
        // The expression starts with a String, so + concatenates rather than adds: user id 42 with
        // a millisecond value of 5000 gives "425000.jpg".
        String fileName = String.valueOf(AppConfig.INSTANCE.getUserId()) + System.currentTimeMillis() + ".jpg";
        ImageUploader uploader = new ImageUploader(fileName, path, 1);
        uploader.upload(this, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                // iconPath is set only here, so a failed upload keeps the previous URL and the
                // previous preview.
                iconPath = uploader.getUrl();
                ImageLoader.INSTANCE.loadImage(CreateFamilyActivity.this, iconPath, iconView, R.drawable.common_avter_placeholder);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.INSTANCE.showMessageToast(CreateFamilyActivity.this, errorMsg);
            }
        });
    }
}
