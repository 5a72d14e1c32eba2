/*
 * Binds a friend conversation row. After the superclass binding, it styles the age badge by
 * gender, sets the wealth level and wires three click targets. A row tap opens the private chat.
 * The delete button toggles between unblock and block, depending on whether the shared EventCenter
 * holds the user's id. The defriend button reports the id. Block, unblock and defriend actions go
 * to a FriendActionListener supplied through setListener, and they are ignored while none is set.
 */
package com.elnoren.imkit.ui.conversation.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.bean.event.ConversationBean;
import com.elnoren.common.core.event.EventCenter;
import com.elnoren.common.view.LevelView;
import com.elnoren.imkit.R;
import com.elnoren.imkit.listener.FriendActionListener;

public class FriendViewHolder extends ConversationViewHolder {

    private TextView deleteView, defriendView, ageView;
    private LinearLayout rootLayout;
    private LevelView levelView;

    /**
     * Receives the block, unblock and defriend actions. While it is null, the delete and defriend
     * buttons do nothing.
     */
    private FriendActionListener listener;

    public FriendViewHolder(View itemView) {
        super(itemView);

        ageView = itemView.findViewById(R.id.tv_age);
        deleteView = itemView.findViewById(R.id.delete_tv);
        rootLayout = itemView.findViewById(R.id.rl_root);
        defriendView = itemView.findViewById(R.id.defriend_tv);
        levelView = itemView.findViewById(R.id.iv_gongxian);
    }

    @Override
    public void bind(final ConversationBean bean) {
        super.bind(bean);

        // Gender 1 gets the male icon and background; every other value, including 0, falls to the
        // female branch.
        if (bean.getGender() == 1) {
            Drawable age = itemView.getContext().getResources().getDrawable(R.drawable.common_user_symbol_male);
            // setCompoundDrawables uses the drawable's existing bounds rather than its intrinsic
            // size, so the bounds are set to its minimum size first.
            age.setBounds(0, 0, age.getMinimumWidth(), age.getMinimumHeight());
            ageView.setBackgroundResource(R.drawable.user_male_bg);
            ageView.setCompoundDrawables(age, null, null, null);
        } else {
            Drawable age = itemView.getContext().getResources().getDrawable(R.drawable.common_user_symbol_female);
            age.setBounds(0, 0, age.getMinimumWidth(), age.getMinimumHeight());
            ageView.setBackgroundResource(R.drawable.user_female_bg);
            ageView.setCompoundDrawables(age, null, null, null);
        }

        // Click handlers are replaced on every bind, so a recycled row always acts on the bean
        // from its latest bind.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the user's EventCenter entry before opening the chat route, passing the
                // id, nickname and avatar as extras.
                EventCenter.INSTANCE.remove(bean.getUser_id());

                ARouter.getInstance().build("/imkit/privatechat")
                        .withString("CHAT_ID", bean.getUser_id())
                        .withString("FROM_USER_NICKNAME", bean.getNickname())
                        .withString("FROM_USER_AVTER", bean.getFace())
                        .navigation();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if the id is present and a listener is set, the entry is removed and
                // onUnblock fires. If the id is absent, onBlock fires and EventCenter is left
                // unchanged.
                if (EventCenter.INSTANCE.contains(bean.getUser_id())) {
                    if (listener != null) {
                        EventCenter.INSTANCE.remove(bean.getUser_id());
                        listener.onUnblock();
                    }
                } else {
                    if (listener != null) {
                        listener.onBlock();
                    }
                }
            }
        });

        defriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDefriend(bean.getUser_id());
                }
            }
        });

        // Applies the wealth level only when one is present; a null level leaves the view
        // untouched.
        if (bean.getWealth_level() != null) {
            levelView.setWealthLevel(bean.getWealth_level().getGrade());
        }
    }

    public void setListener(FriendActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getType() {
        // Type code 1 marks friend rows; the stranger and system message holders use 3 and 2.
        return 1;
    }

    @Override
    public String getTitle() {
        // Reads the nickname from the conversation field kept by the superclass.
        return conversation.getNickname();
    }
}
