/*
 * Base row view for the conversation list: the constructor finds the five child views once, bind()
 * sets avatar and title from a ConversationBean, and setMessage() fills preview text, time and
 * unread badge. Subclasses supply the row type and the title text.
 */
package com.elnoren.imkit.ui.conversation.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.bean.event.ConversationBean;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.imkit.R;

/**
 * 会话列表的一行：头像、标题、最后一条消息、时间和未读数
 */
public abstract class ConversationViewHolder extends RecyclerView.ViewHolder {

    protected ConversationBean conversation;
    private ImageView avatarView;
    private TextView titleView, contentView, timeView, unreadView;

    public ConversationViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        titleView = itemView.findViewById(R.id.tv_name);
        contentView = itemView.findViewById(R.id.tv_content);
        timeView = itemView.findViewById(R.id.tv_time);
        unreadView = itemView.findViewById(R.id.tv_unread);
    }

    public void bind(ConversationBean bean) {
        // Stored before getTitle() is called so a subclass can build the title from it.
        conversation = bean;
        ImageLoader.INSTANCE.loadAvatar(itemView.getContext(), bean.getFace(), avatarView);
        titleView.setText(getTitle());
    }

    /**
     * 最后一条消息（时间为秒）和未读数
     */
    public void setMessage(String content, long time, long unread) {
        contentView.setText(content);
        // A time of 0 or less leaves the time blank.
        timeView.setText(time > 0 ? TimeFormatter.formatMessageTime(time) : "");
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Badge hidden at 0; counts above 99 are capped, e.g. 120 shows "99+".
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    public abstract int getType();

    public abstract String getTitle();
}
