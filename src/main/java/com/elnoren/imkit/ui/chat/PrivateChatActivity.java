/*
 * Runs a one-to-one chat over the Tencent IM SDK with the peer named by CHAT_ID. initData wires
 * the message list, text box and a five-column emoji grid. It then opens the C2C conversation,
 * registers the activity as a message listener, loads 20 history messages and asks the server
 * whether the peer is blocked. Text and emoji both go through send, which appends the message to
 * the shared list before the SDK call and lets C2CMessageCallback update it when the result
 * arrives. onNewMessages keeps only this peer's messages, and onDestroy removes the listener.
 */
package com.elnoren.imkit.ui.chat;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.chatting.ui.room.C2CMessageCallback;
import com.elnoren.common.bean.EmojiGroupBean;
import com.elnoren.common.bean.EmojiItemBean;
import com.elnoren.common.bean.event.C2CMsgBean;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.emoji.EmojiManager;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.ClipboardUtil;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.imkit.R;
import com.elnoren.imkit.bean.IsBlackBean;
import com.elnoren.imkit.listener.MessageActionListener;
import com.elnoren.imkit.net.IMKitNetService;
import com.elnoren.imkit.ui.MessagePopupWindow;
import com.elnoren.imkit.ui.adapter.MessageAdapter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 私聊：extras CHAT_ID（对方 id）、FROM_USER_NICKNAME、FROM_USER_AVTER
 */
@Route(path = "/imkit/privatechat")
public class PrivateChatActivity extends BaseActivity implements TIMMessageListener, MessageActionListener {

    /**
     * MessageAdapter shows this list directly, so every add or remove here is followed by a notify
     * call for the screen to redraw.
     */
    private final List<C2CMsgBean> messages = new ArrayList<>();
    /**
     * Holds the flattened emoji cells for EmojiAdapter and is rebuilt each time toggleEmoji opens
     * the grid.
     */
    private final List<EmojiItemBean> emojis = new ArrayList<>();
    /**
     * face is the avatar handed to every C2CMsgBean, whether the message was loaded, received or
     * sent here.
     */
    private String chatId, face;
    private TIMConversation conversation;
    private MessageAdapter adapter;
    private RecyclerView messageView, emojiView;
    private EditText inputView;
    /**
     * Starts false and becomes true only when isBlack answers with 1; send checks it before every
     * message.
     */
    private boolean black;

    @Override
    public int getLayoutId() {
        return R.layout.imkit_activity_private_chat;
    }

    @Override
    public void initData() {
        // chatId both opens the conversation and filters onNewMessages. If the extra is missing it
        // stays null, and no incoming peer then equals it.
        chatId = getIntent().getStringExtra("CHAT_ID");
        face = getIntent().getStringExtra("FROM_USER_AVTER");
        ((TextView) findViewById(R.id.main_tv)).setText(getIntent().getStringExtra("FROM_USER_NICKNAME"));

        messageView = findViewById(R.id.rv_message);
        messageView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this, messages);
        // Tapping a message opens MessagePopupWindow above it, telling the popup whether the
        // message is text. This activity is the listener that receives onCopy and onDelete.
        adapter.setItemListener((view, bean) ->
                new MessagePopupWindow(this, bean.getMsgType() == C2CMsgBean.TYPE_TEXT, bean, this).showAbove(view));
        messageView.setAdapter(adapter);

        inputView = findViewById(R.id.et_input);
        findViewById(R.id.tv_send).setOnClickListener(v -> sendText());
        emojiView = findViewById(R.id.rv_emoji);
        emojiView.setLayoutManager(new GridLayoutManager(this, 5));
        emojiView.setAdapter(new EmojiAdapter());
        findViewById(R.id.iv_emoji).setOnClickListener(v -> toggleEmoji());
        // Loads emojis only when the manager holds none. toggleEmoji reads the manager again on
        // each open, so a list that arrives later shows the next time the grid opens.
        if (EmojiManager.INSTANCE.getEmojiBean().getEmoji_list().isEmpty()) {
            EmojiManager.INSTANCE.loadEmojiList(this);
        }

        // Assigned before the listener is added, because onNewMessages calls
        // conversation.setReadMessage.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatId);
        // Registered on the SDK manager, not the conversation, so messages from every chat arrive
        // here and are filtered in onNewMessages.
        TIMManager.getInstance().addMessageListener(this);
        conversation.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> list) {
                // Collections.reverse works in place, so the SDK's list is copied first. After
                // reversing, the element the SDK returned first is appended last, and scrollToEnd
                // lands on it.
                List<TIMMessage> history = new ArrayList<>(list);
                Collections.reverse(history);
                for (TIMMessage message : history) {
                    messages.add(new C2CMsgBean(message, face));
                }
                adapter.notifyDataSetChanged();
                scrollToEnd();
                // Reports the conversation as read once history is shown; the outcome is ignored
                // through emptyCallback.
                conversation.setReadMessage(null, emptyCallback);
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the list stays empty and only the SDK's description is shown.
                ToastUtil.INSTANCE.showMessageToast(PrivateChatActivity.this, desc);
            }
        });

        IMKitNetService.getInstance(this).isBlack(chatId, new Callback<IsBlackBean>() {
            @Override
            public boolean isAlive() {
                // Result delivery is tied to isCreated().
                return isCreated();
            }

            @Override
            public void onSuccess(int code, IsBlackBean bean, int extra) {
                black = bean.getBlack() == 1;
            }

            // An error leaves black as it was, so send keeps accepting messages.
            @Override
            public void onError(String msg, Throwable throwable, int code) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the SDK manager stops calling back into this
        // activity.
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    private void sendText() {
        // Trims the input, so an empty or whitespace-only box sends nothing. The box clears only
        // when send accepts the message, so text refused for a blocked peer stays for editing.
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        if (send(elem)) {
            inputView.setText("");
        }
    }

    /**
     * Returns false only for a blocked peer, with a toast and no message built. Otherwise the bean
     * is appended and shown before the SDK call, and true is returned at once, before the outcome
     * is known. Example: a failed send keeps its bean in the list, passes code and description to
     * callback.onFailure, and toasts the description.
     */
    private boolean send(TIMElem elem) {
        if (black) {
            ToastUtil.INSTANCE.showMessageToast(this, "对方在黑名单中，无法发送消息");
            return false;
        }
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        C2CMsgBean bean = new C2CMsgBean(message, face);
        C2CMessageCallback callback = new C2CMessageCallback(bean);
        messages.add(bean);
        adapter.notifyDataSetChanged();
        scrollToEnd();
        // Each outcome reaches C2CMessageCallback first and redraws afterwards, so the adapter
        // shows the bean's updated state.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage msg) {
                callback.onSuccess(msg);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFailure(code, desc);
                ToastUtil.INSTANCE.showMessageToast(PrivateChatActivity.this, desc);
                adapter.notifyDataSetChanged();
            }
        });
        return true;
    }

    /**
     * If the grid is visible it is hidden. Otherwise emojis is refilled from every group in order
     * and shown. Example: groups of 8 and 12 emojis give a 20-cell grid.
     */
    private void toggleEmoji() {
        if (emojiView.getVisibility() == View.VISIBLE) {
            emojiView.setVisibility(View.GONE);
            return;
        }
        emojis.clear();
        for (EmojiGroupBean group : EmojiManager.INSTANCE.getEmojiBean().getEmoji_list()) {
            emojis.addAll(group.getEmoji_list());
        }
        emojiView.getAdapter().notifyDataSetChanged();
        emojiView.setVisibility(View.VISIBLE);
    }

    private void sendEmoji(EmojiItemBean emoji) {
        TIMFaceElem elem = new TIMFaceElem();
        elem.setIndex(emoji.getEmoji_id());
        // String.getBytes() uses the platform default charset. The grid closes only when send
        // accepted the message.
        elem.setData(emoji.getEmoji_gif().getBytes());
        if (send(elem)) {
            emojiView.setVisibility(View.GONE);
        }
    }

    private void scrollToEnd() {
        // Guards the empty list, where size() - 1 would be -1.
        if (!messages.isEmpty()) {
            messageView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            TIMConversation from = message.getConversation();
            // Keeps only C2C messages whose peer equals chatId and skips a message that has no
            // conversation. Each match is shown, scrolled to and passed to setReadMessage one at a
            // time.
            if (from != null && from.getType() == TIMConversationType.C2C && from.getPeer().equals(chatId)) {
                messages.add(new C2CMsgBean(message, face));
                adapter.notifyDataSetChanged();
                scrollToEnd();
                conversation.setReadMessage(message, emptyCallback);
            }
        }
        return false;
    }

    @Override
    public void onCopy(C2CMsgBean message) {
        ClipboardUtil.copyToClipboard(message.getTxtContent(), this);
        ToastUtil.INSTANCE.showMessageToast(this, "已复制");
    }

    @Override
    public void onDelete(C2CMsgBean message) {
        // Calls remove() on the SDK message, then drops the bean from the shared list and redraws.
        message.getTimMessage().remove();
        messages.remove(message);
        adapter.notifyDataSetChanged();
    }

    /**
     * Built with the activity, before initData runs, so it exists for every setReadMessage call.
     * Both outcomes are ignored.
     */
    private final TIMCallBack emptyCallback = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
        }
    };

    /**
     * Binds emojis into the grid. The root of imkit_item_emoji must be an ImageView, since
     * onBindViewHolder casts itemView to one.
     */
    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.imkit_item_emoji, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EmojiItemBean emoji = emojis.get(position);
            ImageLoader.INSTANCE.loadImage(PrivateChatActivity.this, emoji.getEmoji_gif(), (ImageView) holder.itemView);
            // Set again on each bind, so a recycled cell sends the emoji now at its position.
            holder.itemView.setOnClickListener(v -> sendEmoji(emoji));
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }
    }
}
