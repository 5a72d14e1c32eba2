/*
 * Binds the parts every chat message row shares: which side the row uses, both avatars, a read
 * label for the user's own messages, and a time header. bind lays these out and then calls
 * bindContent, which each subclass implements to fill the message body. The long-press listener
 * sits in a package-visible field so subclasses can forward long presses on their body views.
 */
package com.elnoren.imkit.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.bean.event.C2CMsgBean;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.imkit.R;

public abstract class BaseMessageHolder extends RecyclerView.ViewHolder{

    private ImageView meAvatar, otherAvatar;
    private TextView timeText, readStatusText;
    LinearLayout otherContainer;
    RelativeLayout meContainer;
    /**
     * Null until setListener is called, so subclasses check it before forwarding a long press.
     */
    OnMessageLongClickListener listener;

    public BaseMessageHolder(View itemView) {
        super(itemView);
        otherContainer = itemView.findViewById(R.id.ll_other);
        meContainer = itemView.findViewById(R.id.ll_me);
        meAvatar = itemView.findViewById(R.id.iv_me);
        otherAvatar = itemView.findViewById(R.id.iv_other);
        timeText = itemView.findViewById(R.id.tv_time);
        readStatusText = itemView.findViewById(R.id.tv_read);
    }

    /**
     * lastMessage is the row shown just before this one, or null if there is none, and it only
     * decides whether the time header appears. Listeners are reset on every call because a
     * recycled holder must capture the message it now shows.
     */
    public void bind(final C2CMsgBean lastMessage, final C2CMsgBean message) {

        meAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/app/userhomepage")
                        .withString("user_id", message.getSender())
                        .navigation();
            }
        });

        otherAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/app/userhomepage")
                        .withString("user_id", message.getSender())
                        .navigation();
            }
        });

        // Integer.valueOf throws NumberFormatException if the sender is not a whole number. A
        // match with the current user id selects the own layout and shows the read label;
        // otherwise the other layout is used and the label is hidden.
        if (AppConfig.INSTANCE.getUserId() == Integer.valueOf(message.getSender())) {
            otherContainer.setVisibility(View.GONE);
            meContainer.setVisibility(View.VISIBLE);
            readStatusText.setVisibility(View.VISIBLE);
            if (message.getIsRead()) {
                readStatusText.setSelected(true);
                readStatusText.setText("已读");
            } else {
                readStatusText.setSelected(false);
                readStatusText.setText("未读");
            }
           // The user's own avatar comes from the locally stored user, not from the message.
           ImageLoader.INSTANCE.loadAvatar(itemView.getContext(), AppConfig.INSTANCE.getLocalUser().getFace(),meAvatar);
        } else {
            meContainer.setVisibility(View.GONE);
            otherContainer.setVisibility(View.VISIBLE);
            readStatusText.setVisibility(View.GONE);

            ImageLoader.INSTANCE.loadAvatar(itemView.getContext(), message.getFace(),otherAvatar);
        }

        // With no earlier message the time is always shown; otherwise only when the gap exceeds
        // 300 in getTime units. With previous 1000 and current 1301 it shows; with 1300 it stays
        // hidden.
        if (lastMessage == null) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(TimeFormatter.formatMessageTime(message.getTime()));
        } else {
            if (message.getTime() - lastMessage.getTime() > 300) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(TimeFormatter.formatMessageTime(message.getTime()));
            } else {
                timeText.setVisibility(View.GONE);
            }
        }

        bindContent(message);
    }

    abstract void bindContent(C2CMsgBean message);

    /**
     * 设置长按监听接口
     */
    public void setListener(OnMessageLongClickListener listener) {
        this.listener = listener;
    }

    public interface OnMessageLongClickListener {
        void onItemLongClick(View view, C2CMsgBean bean);
    }
}
