/*
 * Shown after an application is submitted successfully; it only displays its layout and closes
 * when the completion text is tapped.
 */
package com.elnoren.voice.ui.mine.creatgod;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.voice.R;

public class GreatGodInReviewActivity extends BaseActivity {
    private TextView completeText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GreatGodInReviewActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_great_god_in_review;
    }

    @Override
    public void initData() {
        completeText = findViewById(R.id.tv_complate);
        // Tapping just finishes this screen. The form screen has already finished itself, so back
        // leads to whatever was below it.
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
