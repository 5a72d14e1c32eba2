/*
 * Screen whose content comes wholly from its layout resource. initData is empty, so nothing is
 * loaded or bound in code.
 */
package com.elnoren.voice.ui.mine.level;

import android.content.Context;
import android.content.Intent;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.voice.R;

public class LevelSugguestActivity extends BaseActivity {

    /**
     * Launches the screen from any Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LevelSugguestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_level_suggest;
    }

    @Override
    public void initData() {

    }


}
