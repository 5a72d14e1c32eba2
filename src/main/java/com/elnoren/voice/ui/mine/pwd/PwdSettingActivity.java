/*
 * Lets the logged-in user change their password by filling in phone and user id from the locally
 * stored user, requesting a verification code, then submitting that code with the new password. A
 * successful code request starts a 60-second countdown that keeps the send button unclickable, and
 * that timer, built in initData, is cancelled in onDestroy. A successful change marks the stored
 * user as having a password and closes the screen.
 */
package com.elnoren.voice.ui.mine.pwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.bean.LocalUserBean;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.net.AppNetService;

/**
 * @description 修改密码
 */
@Route(path = "/app/pwdSetting")
public class PwdSettingActivity extends BaseActivity {

    TextView saveBtn;
    TextView sendVcodeBtn;
    TextView phoneNumberText;
    EditText vcodeEdit;
    TextView userIdText;
    EditText pwdEdit;
    EditText rePwdEdit;

    /**
     * Created once in initData and started only after a code is sent successfully, so onDestroy
     * relies on initData having run.
     */
    CountDownTimer countDownTimer;

    public static void start(Context context){
        context.startActivity(new Intent(context, PwdSettingActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer update the send button after the screen is
        // destroyed.
        countDownTimer.cancel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_pwd_setting;
    }

    @Override
    public void initData() {
        saveBtn = findViewById(R.id.tv_save);
        sendVcodeBtn = findViewById(R.id.send_vcode_btn);
        phoneNumberText = findViewById(R.id.et_phone_number);
        vcodeEdit = findViewById(R.id.vcode_edit);
        userIdText = findViewById(R.id.et_user_id);
        pwdEdit = findViewById(R.id.et_pwd);
        rePwdEdit = findViewById(R.id.et_re_pwd);
        if (AppConfig.INSTANCE.getLocalUser() != null){
            phoneNumberText.setText(AppConfig.INSTANCE.getLocalUser().getMobile());
            userIdText.setText(String.valueOf(AppConfig.INSTANCE.getLocalUser().getUser_id()));
        } else{
            // finish() does not return from initData, so the listeners and timer below are still
            // set up, which also gives onDestroy a timer to cancel.
            finish();
        }
        sendVcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVcode();
            }
        });

        // Counts down 60000 ms, ticking roughly every 1000 ms, and onTick shows whole seconds left
        // by integer division, e.g. 59800 ms shows 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendVcodeBtn.setText("("+millisUntilFinished / 1000+"s后重新发送)");
                sendVcodeBtn.setTextColor(Color.parseColor("#AAAAAA"));
                // Disabling clicks here, not at start(), means the button becomes unclickable at
                // the first tick, and onFinish re-enables it.
                sendVcodeBtn.setClickable(false);
            }

            @Override
            public void onFinish() {
                sendVcodeBtn.setTextColor(Color.parseColor("#3EC4FF"));
                sendVcodeBtn.setText("获取验证码");
                sendVcodeBtn.setClickable(true);
            }
        };

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVcode(){
        // The phone text comes from the stored user's mobile, so this is empty only when that
        // stored value is.
        if (TextUtils.isEmpty(phoneNumberText.getText().toString())){
            ToastUtil.INSTANCE.showTipToast(PwdSettingActivity.this, "请输入手机号");
            return;
        }

        // 3: verification code type for changing the password
        AppNetService.Companion.getInstance(this).sendCode(3, phoneNumberText.getText().toString(), new Callback<BaseBean>() {
            @Override
            public void onSuccess(int status, BaseBean baseBean, int flag) {
                ToastUtil.INSTANCE.showTipToast(PwdSettingActivity.this, "验证码发送成功");
                // The countdown runs only after a successful send, so a failed request leaves the
                // button usable for another try.
                countDownTimer.start();
            }

            @Override
            public boolean isAlive() {
                // Reports to the callback whether BaseActivity still counts this screen as
                // created.
                return isCreated();
            }

            @Override
            public void onError(String msg, Throwable e, int flag) {
                ToastUtil.INSTANCE.showTipToast(PwdSettingActivity.this, msg);
            }
        });
    }

    /**
     * 修改密码
     */
    private void changePassword(){
        String vcode = vcodeEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        String rePwd = rePwdEdit.getText().toString();

        if (TextUtils.isEmpty(vcode)){
            ToastUtil.INSTANCE.showTipToast(PwdSettingActivity.this, "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)){
            ToastUtil.INSTANCE.showTipToast(PwdSettingActivity.this, "请输入新密码");
            return;
        }
        // Empty confirmation is only accepted here when pwd is non-empty and equal, since empty
        // pwd was already rejected above.
        if (!rePwd.equals(pwd)){
            ToastUtil.INSTANCE.showTipToast(PwdSettingActivity.this, "密码不一致");
            return;
        }
        AppNetService.Companion.getInstance(PwdSettingActivity.this).changePwd(vcode, pwd, rePwd, new Callback<BaseBean>() {
            @Override
            public void onSuccess(int status, BaseBean bean, int flag) {
                LocalUserBean localUser = AppConfig.INSTANCE.getLocalUser();
                // Sets is_pwd to 1 and writes the user back through setLocalUser so the stored
                // copy records that a password now exists.
                localUser.setIs_pwd(1);
                AppConfig.INSTANCE.setLocalUser(localUser);
                ToastUtil.INSTANCE.showTipToast(PwdSettingActivity.this, "修改成功");
                finish();
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }

            @Override
            public void onError(String msg, Throwable e, int flag) {
                ToastUtil.INSTANCE.showMessageToast(PwdSettingActivity.this, msg);
            }
        });
    }
}
