/*
 * Declares a screen, reachable by its router path or by an explicit Intent, that shows a fixed
 * layout and loads nothing.
 */
package com.elnoren.voice.ui.mine.identity_authentication;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.voice.R;

@Route(path = "/app/examine")
public class ExamineActivity extends BaseActivity {

    /**
     * Builds an Intent with no extras; the caller must start it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ExamineActivity.class);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_examine;
    }

    /**
     * Left empty, so this screen does no data loading.
     */
    @Override
    public void initData() {

    }
}
