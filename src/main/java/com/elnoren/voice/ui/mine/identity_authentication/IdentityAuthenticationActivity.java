/*
 * Real-name verification form. The user enters name, ID number, phone and an SMS code and picks
 * two ID photos. Each photo goes through PhotoHelper's picker, comes back in onActivityResult and
 * is uploaded, and only the resulting URLs are kept. submit() checks the fields in a fixed order
 * and sends everything in one request; on success it updates the stored user's status and moves to
 * the examine screen.
 */
package com.elnoren.voice.ui.mine.identity_authentication;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.bean.LocalUserBean;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.ImageUploader;
import com.elnoren.common.util.PhotoHelper;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.net.AppNetService;

/**
 * 实名认证：姓名、身份证号、手机验证码和身份证正反面照片，提交后进入审核
 */
@Route(path = "/app/identityAuthentication")
public class IdentityAuthenticationActivity extends BaseActivity {

    private EditText nameEdit, idcardEdit, phoneEdit, codeEdit;
    private ImageView frontImage, reverseImage;
    /**
     * Empty until the matching upload succeeds, and submit() treats empty as not uploaded.
     */
    private String frontUrl = "", reverseUrl = "";
    /**
     * Set before the picker opens and read when its result returns. Starting another pick in
     * between changes which image that result is uploaded for.
     */
    private boolean pickingFront;

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_identity_authentication;
    }

    @Override
    public void initData() {
        nameEdit = findViewById(R.id.et_name);
        idcardEdit = findViewById(R.id.et_idcard);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        frontImage = findViewById(R.id.iv_front);
        reverseImage = findViewById(R.id.iv_reverse);
        LocalUserBean user = AppConfig.INSTANCE.getLocalUser();
        if (user != null) {
            // The phone field is prefilled from the stored user when there is one, and it stays
            // editable.
            phoneEdit.setText(user.getMobile());
        }
        findViewById(R.id.tv_send_code).setOnClickListener(v -> sendCode());
        frontImage.setOnClickListener(v -> pickPhoto(true));
        reverseImage.setOnClickListener(v -> pickPhoto(false));
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void pickPhoto(boolean front) {
        pickingFront = front;
        PhotoHelper.getInstance().showPickerDialog(this);
    }

    private void sendCode() {
        String phone = phoneEdit.getText().toString();
        // Only an empty phone field is rejected here; everything else is left to the server's
        // reply.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.INSTANCE.showTipToast(this, "请输入手机号");
            return;
        }
        AppNetService.Companion.getInstance(this).getCode(phone, 2, new Callback<BaseBean>() {
            @Override
            public void onSuccess(int code, BaseBean bean, int extra) {
                ToastUtil.INSTANCE.showTipToast(IdentityAuthenticationActivity.this, "验证码发送成功");
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showNoticeToast(IdentityAuthenticationActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }
        });
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String idcard = idcardEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // Only the first missing item is reported, in this order: name, ID number, phone, code,
        // then photos. Name and ID are trimmed, so input of only spaces counts as empty; phone and
        // code are not trimmed.
        String missing = TextUtils.isEmpty(name) ? "请输入真实姓名"
                : TextUtils.isEmpty(idcard) ? "请输入身份证号"
                : TextUtils.isEmpty(phone) ? "请输入手机号"
                : TextUtils.isEmpty(code) ? "请输入验证码"
                : TextUtils.isEmpty(frontUrl) || TextUtils.isEmpty(reverseUrl) ? "请上传身份证正反面照片" : null;
        if (missing != null) {
            ToastUtil.INSTANCE.showTipToast(this, missing);
            return;
        }
        AppNetService.Companion.getInstance(this).submitAuthentication(frontUrl, reverseUrl, name, idcard, phone, code, new Callback<BaseBean>() {
            @Override
            public void onSuccess(int status, BaseBean bean, int extra) {
                LocalUserBean user = AppConfig.INSTANCE.getLocalUser();
                if (user != null) {
                    // The stored user gets identify_status 1 right after a successful submit, so
                    // screens that read the local user see the change without a fetch.
                    user.setIdentify_status(1);
                    AppConfig.INSTANCE.setLocalUser(user);
                }
                ARouter.getInstance().build("/app/examine").navigation(IdentityAuthenticationActivity.this);
                finish();
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showNoticeToast(IdentityAuthenticationActivity.this, msg);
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
        // Only a successful result for PhotoHelper's request code is handled, so a cancelled pick
        // changes nothing.
        if (requestCode == PhotoHelper.PICK_REQUEST && resultCode == RESULT_OK) {
            upload(pickingFront, data.getStringExtra("picture.result"));
        }
    }

    private void upload(boolean front, String path) {
        // The file name is the user id, then the current millis, then .jpg; for example, user 42
        // at time 123 gives 42123.jpg.
        String fileName = "" + AppConfig.INSTANCE.getUserId() + System.currentTimeMillis() + ".jpg";
        ImageUploader uploader = new ImageUploader(fileName, path, 2);
        uploader.upload(this, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                // The captured front flag, not pickingFront, picks the slot, so a later pick
                // cannot move this upload's URL to the other side.
                if (front) {
                    frontUrl = uploader.getUrl();
                } else {
                    reverseUrl = uploader.getUrl();
                }
                // The preview loads from the uploaded URL, so the image shown is the one that will
                // be submitted.
                ImageLoader.INSTANCE.loadImage(IdentityAuthenticationActivity.this, uploader.getUrl(), front ? frontImage : reverseImage, -1);
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.INSTANCE.showNoticeToast(IdentityAuthenticationActivity.this, error);
            }
        });
    }
}
