/*
 * Screen that hosts ConversationFragment in stranger-only mode, added into fl_content when the
 * activity sets up its data.
 */
package com.elnoren.imkit.ui.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.imkit.R;

/**
 * 陌生人会话列表
 */
public class StrangerConversationActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, StrangerConversationActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.imkit_activity_stranger_conversation;
    }

    @Override
    public void initData() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, ConversationFragment.newInstance(true))
                .commit();
    }
}
