/*
 * Fills a text message body with the message's text on the own or the other side, forwards long
 * presses to the holder's listener, and keeps both text views selectable.
 */
package com.elnoren.imkit.ui.message;

import android.view.View;
import android.widget.TextView;

import com.elnoren.common.bean.event.C2CMsgBean;
import com.elnoren.common.util.AppConfig;
import com.elnoren.imkit.R;

public class TextMessageHolder extends BaseMessageHolder {
    private TextView otherText, meText;

    public TextMessageHolder(View itemView) {
        super(itemView);
        otherText = itemView.findViewById(R.id.tv_other);
        meText = itemView.findViewById(R.id.tv_me);
    }

    @Override
    void bindContent(final C2CMsgBean message) {
        // Set on every bind so the callback reports the message this recycled row now shows;
        // returning true consumes the press.
        meText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(meText, message);
                }
                return true;
            }
        });

        otherText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(otherText, message);
                }
                return true;
            }
        });


        // Only the visible side's text view receives the content.
        if (AppConfig.INSTANCE.getUserId() == Integer.valueOf(message.getSender())) {
            meText.setText(message.getTxtContent());
        } else {
            otherText.setText(message.getTxtContent());
        }


        // Both views are made selectable on every bind, whichever side is visible.
        meText.setTextIsSelectable(true);
        otherText.setTextIsSelectable(true);
    }
}
