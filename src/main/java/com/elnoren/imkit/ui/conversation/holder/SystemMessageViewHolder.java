/*
 * Binds the system message entry in the conversation list. After the superclass binding it shows a
 * fixed title. A tap on the row first clears the bean's user id from the shared EventCenter, then
 * navigates to the system message route.
 */
package com.elnoren.imkit.ui.conversation.holder;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.bean.event.ConversationBean;
import com.elnoren.common.core.event.EventCenter;

public class SystemMessageViewHolder extends ConversationViewHolder {

    public SystemMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final ConversationBean bean) {
        super.bind(bean);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same user-id key removal as friend rows before opening the route.
                EventCenter.INSTANCE.remove(bean.getUser_id());
                ARouter.getInstance().build("/app/systemmessage").navigation();
            }
        });
    }

    @Override
    public int getType() {
        // Type code 2 identifies the system message entry among the holder kinds.
        return 2;
    }

    @Override
    public String getTitle() {
        return "系统消息";
    }
}
