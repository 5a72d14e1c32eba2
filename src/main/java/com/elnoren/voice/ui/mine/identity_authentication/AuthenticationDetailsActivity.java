/*
 * Shows the logged-in user's identity details fetched through AppNetService.getIdentifyInfo.
 * initData creates a LoadHelper, attaches it to the parent layout, then starts the request. On
 * success the helper state is set from the callback's extra value and the name, ID number and
 * mobile are filled in. On failure the helper shows an error view whose click sets state 503 and
 * runs the same request again.
 */
package com.elnoren.voice.ui.mine.identity_authentication;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.LoadHelper;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.IdentifyInfoBean;
import com.elnoren.voice.net.AppNetService;

@Route(path = "/mine/authenticationDetail")
public class AuthenticationDetailsActivity extends BaseActivity {

    private LinearLayout parentLayout;
    private TextView nameText, idText, phoneText;
    private LoadHelper stateView;

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_authentication_details;
    }

    @Override
    public void initData() {

        stateView = new LoadHelper();
        parentLayout = findViewById(R.id.ll_parent);
        nameText = findViewById(R.id.tv_name);
        idText = findViewById(R.id.tv_id);
        phoneText = findViewById(R.id.tv_phone);

        // Attaching must come before loadIdentifyInfo, since both callback paths drive stateView.
        stateView.attach(parentLayout);
        loadIdentifyInfo();
    }

    /**
     * Expects a non-null bean; each field is copied straight into its TextView.
     */
    private void showInfo(IdentifyInfoBean infoBean) {
        nameText.setText(infoBean.getName());
        idText.setText(infoBean.getIdcard());
        phoneText.setText(infoBean.getMobile());
    }

    private void loadIdentifyInfo() {
        AppNetService.Companion.getInstance(this)
                .getIdentifyInfo(AppConfig.INSTANCE.getLoginToken(), new Callback<IdentifyInfoBean>() {
                    @Override
                    public void onSuccess(int code, IdentifyInfoBean data, int extra) {
                        onSuccessData(code, data, extra);
                    }

                    public void onSuccessData(int code, IdentifyInfoBean detailBean, int extra) {
                        stateView.setState(extra);
                        showInfo(detailBean);
                    }

                    @Override
                    public void onError(String error, Throwable throwable, int code) {
                        // retry on click
                        stateView.showError(code, v -> {
                            // Each failure registers a fresh retry handler, so retrying works as
                            // many times as requests keep failing.
                            stateView.setState(503);
                            loadIdentifyInfo();
                        });
                    }

                    @Override
                    public boolean isAlive() {
                        return AuthenticationDetailsActivity.this.isCreated();
                    }
                });
    }
}
