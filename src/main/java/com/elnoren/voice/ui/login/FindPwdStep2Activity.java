/*
 * Second step of a password reset: it reads the phone number passed in by the previous screen and
 * sets a new password for it. Clicking save checks that the typed password is 8 to 16 characters
 * long, then sends it through AppNetService.findPwd with the phone. On success it shows a toast
 * and closes the screen; on error it shows the message from the callback.
 */
package com.elnoren.voice.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.net.AppNetService;

public class FindPwdStep2Activity extends BaseActivity{
    private String phone;

    EditText passwordInput;
    TextView saveButton;

    @Override
    public int getLayoutId() {
        return com.elnoren.voice.R.layout.login_activity_find_pwd_step_2;
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, and phone is then sent as is.
        phone = getIntent().getStringExtra("TAG_PHONE");
        passwordInput = findViewById(R.id.et_pwd);
        saveButton = findViewById(com.elnoren.voice.R.id.tv_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePassword();
            }
        });
    }

    //验证密码
    private void validatePassword() {
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            ToastUtil.INSTANCE.showTipToast(this, "请输入密码");
            return;
        }
        int len = passwordInput.getText().toString().length();
        // Only length is checked: 7 characters is rejected, while 8 or 16 pass.
        if (len < 8 || len > 16) {
            ToastUtil.INSTANCE.showTipToast(this, "请使用8~16位数字，字母组合密码");
            return;
        }
        String pwd = passwordInput.getText().toString();
        // The same password is passed for both password arguments.
        AppNetService.Companion.getInstance(this).findPwd("", phone, "", pwd, pwd, new Callback<BaseBean>() {
            @Override
            public void onSuccess(int code, BaseBean bean, int extra) {
                ToastUtil.INSTANCE.showTipToast(FindPwdStep2Activity.this, "密码设置成功");
                finish();
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showNoticeToast(FindPwdStep2Activity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }
        });
    }
}
