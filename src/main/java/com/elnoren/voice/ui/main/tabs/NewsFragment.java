/*
 * Builds the messages tab: a conversation list child fragment in fl_content, a friends entry and a
 * clear-unread button. The button asks EventCenter to clear all unread messages, then recounts
 * unread messages three seconds later.
 */
package com.elnoren.voice.ui.main.tabs;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.core.event.EventCenter;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.imkit.ui.conversation.ConversationFragment;
import com.elnoren.voice.R;
import com.elnoren.voice.ui.FriendActivity;

public class NewsFragment extends BaseFragment {
    ConversationFragment conversationFragment;
    FrameLayout contentLayout;
    private TextView clearUnreadView;
    private TextView friendView;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_news;
    }

    @Override
    public void initView(View view) {
        // A conversation fragment already held by the child fragment manager is reused, so no
        // second copy is added to fl_content.
        conversationFragment = (ConversationFragment) getChildFragmentManager().findFragmentById(R.id.fl_content);
        contentLayout = view.findViewById(R.id.fl_content);
        friendView = view.findViewById(R.id.tv_friend);
        friendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendActivity.start(getContext());
            }
        });

        clearUnreadView = view.findViewById(R.id.tv_igone);
        clearUnreadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter.INSTANCE.clearAllUnread();
                ToastUtil.INSTANCE.showMessageToast(getContext(),"清除未读消息中...");
                // The recount runs after a 3000 ms delay on the thread that handled the click,
                // following the clearAllUnread request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventCenter.INSTANCE.refreshUnreadCount();
                    }
                },3000);

            }
        });

        // A new conversation fragment is created and added only when the lookup found none.
        if (conversationFragment == null) {
            conversationFragment = ConversationFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.fl_content, conversationFragment).show(conversationFragment).commit();
        }
    }
}
