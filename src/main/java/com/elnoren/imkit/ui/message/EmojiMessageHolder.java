/*
 * Shows an emoji message as an image loaded from the message's emoji URL into the own or the other
 * side's image view, and forwards long presses on either view to the holder's listener.
 */
package com.elnoren.imkit.ui.message;

import android.view.View;
import android.widget.ImageView;

import com.elnoren.common.bean.event.C2CMsgBean;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.imkit.R;

public class EmojiMessageHolder extends BaseMessageHolder {
    private ImageView otherEmoji, meEmoji;

    public EmojiMessageHolder(View itemView) {
        super(itemView);

        otherEmoji = itemView.findViewById(R.id.tv_other);
        meEmoji = itemView.findViewById(R.id.tv_me);
    }

    @Override
    void bindContent(final C2CMsgBean message) {

        // Both views get a listener because the base bind decides which side is visible; returning
        // true consumes the press even when no listener is set.
        meEmoji.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(meEmoji, message);
                }
                return true;
            }
        });

        otherEmoji.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(otherEmoji, message);
                }
                return true;
            }
        });

        // Uses the same sender test as the base bind, so the image is loaded into the side that is
        // showing.
        if (AppConfig.INSTANCE.getUserId() == Integer.valueOf(message.getSender())) {
            ImageLoader.INSTANCE.loadImage(itemView.getContext(), message.getEmojiUrl(),meEmoji);
        } else {
            ImageLoader.INSTANCE.loadImage(itemView.getContext(), message.getEmojiUrl(),otherEmoji);
        }
    }
}
