/*
 * Renders conversation rows, choosing a holder by Row.type. 2 gives a system-message holder and 3
 * a stranger holder, both on imkit_item_conversation; any other value gives a friend holder on
 * imkit_item_conversation_friend. Binding hands each holder the row's bean, then its content, time
 * and unread count, and only friend holders also get the row's listener.
 */
package com.elnoren.imkit.ui.conversation;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.bean.event.ConversationBean;
import com.elnoren.imkit.R;
import com.elnoren.imkit.listener.FriendActionListener;
import com.elnoren.imkit.ui.conversation.holder.ConversationViewHolder;
import com.elnoren.imkit.ui.conversation.holder.FriendViewHolder;
import com.elnoren.imkit.ui.conversation.holder.StrangerViewHolder;
import com.elnoren.imkit.ui.conversation.holder.SystemMessageViewHolder;

import java.util.List;

/**
 * 会话列表：好友 1、系统消息 2、陌生人 3
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationViewHolder> {

    private List<Row> rows;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it need a notify call on
     * this adapter.
     */
    public ConversationAdapter(List<Row> rows) {
        this.rows = rows;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2) {
            return new SystemMessageViewHolder(inflater.inflate(R.layout.imkit_item_conversation, parent, false));
        } else if (viewType == 3) {
            return new StrangerViewHolder(inflater.inflate(R.layout.imkit_item_conversation, parent, false));
        }
        return new FriendViewHolder(inflater.inflate(R.layout.imkit_item_conversation_friend, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type is returned unchanged, so it must use the values onCreateViewHolder
        // tests.
        return rows.get(position).type;
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        Row row = rows.get(position);
        if (holder instanceof FriendViewHolder) {
            ((FriendViewHolder) holder).setListener(row.listener);
        }
        holder.bind(row.bean);
        holder.setMessage(row.content, row.time, row.unread);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static class Row {
        int type;
        ConversationBean bean;
        String content;
        long time;
        long unread;
        FriendActionListener listener;

        /**
         * Sets type, bean, content and time; unread stays 0 and listener null until assigned
         * directly.
         */
        Row(int type, ConversationBean bean, String content, long time) {
            this.type = type;
            this.bean = bean;
            this.content = content;
            this.time = time;
        }
    }
}
