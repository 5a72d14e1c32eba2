/*
 * Binds the stranger entry in the conversation list. It reuses the superclass binding and fixes
 * the title to the stranger label. A tap anywhere on the row opens StrangerConversationActivity
 * using the row's context.
 */
package com.elnoren.imkit.ui.conversation.holder;

import android.view.View;

import com.elnoren.common.bean.event.ConversationBean;
import com.elnoren.imkit.ui.conversation.StrangerConversationActivity;

public class StrangerViewHolder extends ConversationViewHolder {

    public StrangerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ConversationBean bean) {
        super.bind(bean);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StrangerConversationActivity.start(itemView.getContext());
            }
        });
    }

    @Override
    public int getType() {
        // Type code 3 identifies the stranger entry among the holder kinds.
        return 3;
    }

    @Override
    public String getTitle() {
        return "陌生人";
    }
}
