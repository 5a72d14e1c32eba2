/*
 * Shows the certification agreement with a checkbox. Tapping the agreement text opens the
 * agreement page. Tapping the certify button continues to skill selection only when the box is
 * checked, and it finishes this screen so back does not return here.
 */
package com.elnoren.voice.ui.mine.creatgod;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.ui.mine.about.AgreementActivity;
import com.elnoren.voice.R;

@Route(path = "/app/greatGodCertification")
public class GreatGodCertificationAgreeActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox agreeCheckBox;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GreatGodCertificationAgreeActivity.class));
    }

    @Override
    public int getLayoutId() {
        return com.elnoren.voice.R.layout.activity_great_god_certification_agree;
    }

    @Override
    public void initData() {
        TextView agreementContent = findViewById(R.id.agreement_content);
        TextView certificationText = findViewById(com.elnoren.voice.R.id.tv_certification);
        agreeCheckBox = findViewById(R.id.agreement_check);
        agreementContent.setOnClickListener(this);
        certificationText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.agreement_content) {
            AgreementActivity.start(GreatGodCertificationAgreeActivity.this, 7);
        }
        if (id == com.elnoren.voice.R.id.tv_certification) {
            // An unchecked box blocks progress with a toast and keeps this screen open.
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.INSTANCE.showMessageToast(this, "请勾选大神认证协议");
                return;
            }
            SelectionSkillsActivity.start(GreatGodCertificationAgreeActivity.this);
            finish();
        }
    }
}
