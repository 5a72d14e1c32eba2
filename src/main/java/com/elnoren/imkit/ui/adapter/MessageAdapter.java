/*
 * Renders a list of chat messages in a RecyclerView, choosing a holder class from each message's
 * type and binding every holder with both its own message and the one before it. The list is kept
 * by reference, so callers change it and notify the adapter themselves. The long-click listener is
 * handed to every holder at bind time.
 */
package com.elnoren.imkit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.bean.event.C2CMsgBean;
import com.elnoren.imkit.R;
import com.elnoren.imkit.ui.message.BaseMessageHolder;
import com.elnoren.imkit.ui.message.EmojiMessageHolder;
import com.elnoren.imkit.ui.message.ImageMessageHolder;
import com.elnoren.imkit.ui.message.TextMessageHolder;
import com.elnoren.imkit.ui.message.UnsupportedMessageHolder;
import com.elnoren.imkit.ui.message.VoiceMessageHolder;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private List<C2CMsgBean> messages;
    private Context context;

    public MessageAdapter(Context context, List<C2CMsgBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public BaseMessageHolder.OnMessageLongClickListener itemListener;

    public void setItemListener(BaseMessageHolder.OnMessageLongClickListener listener) {
        itemListener = listener;
    }

    @Override
    public BaseMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are the raw message type codes from getItemViewType; any code not matched
        // here falls through to UnsupportedMessageHolder, which reuses the text layout.
        if (viewType == C2CMsgBean.TYPE_TEXT) {
            return new TextMessageHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_chat_c2c_text, parent, false));
        } else if (viewType == C2CMsgBean.TYPE_IMAGE) {
            return new ImageMessageHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_chat_c2c_image, parent, false));
        } else if (viewType == C2CMsgBean.TYPE_SOUND) {
            return new VoiceMessageHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_chat_c2c_sound, parent, false));
        }else if (viewType == C2CMsgBean.TYPE_EMOJI) {
            return new EmojiMessageHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_chat_c2c_emoji, parent, false));
        }
        return new UnsupportedMessageHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_chat_c2c_text, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        C2CMsgBean chatMessage = messages.get(position);
        return chatMessage.getMsgType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns BaseMessageHolder subclasses.
        bindHolder((BaseMessageHolder) holder, position);
    }

    public void bindHolder(BaseMessageHolder holder, int position) {
        // Set on every bind so recycled holders pick up the current listener; setting it after
        // items are shown affects only later binds.
        holder.setListener(itemListener);
        // Position 0 binds with a null previous message; position 3 gets messages 2 and 3.
        holder.bind(getMessage(position - 1), getMessage(position));
    }

    private C2CMsgBean getMessage(int position) {
        if (position == -1)
            return null;

        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
