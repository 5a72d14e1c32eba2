/*
 * Shows a small copy/delete menu for one chat message just above a given view. The constructor
 * inflates the layout, wires both actions to the listener, and measures the content once so that
 * showAbove can place the window before it is drawn.
 */
package com.elnoren.imkit.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnoren.common.bean.event.C2CMsgBean;
import com.elnoren.imkit.R;
import com.elnoren.imkit.listener.MessageActionListener;

public class MessagePopupWindow extends PopupWindow {

    private LayoutInflater inflater;
    private View contentView;
    private MessageActionListener listener;
    private C2CMsgBean message;
    private boolean showCopy;

    public MessagePopupWindow(Context context, boolean showCopy, C2CMsgBean message, MessageActionListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.message = message;
        this.listener = listener;
        this.showCopy = showCopy;

        initView(context);
    }

    private void initView(Context context) {
        contentView = inflater.inflate(R.layout.chatting_msg_oprate_pop_window, null);

        // Hiding the copy item with GONE removes its space as well, so the measured width below
        // shrinks to match.
        if (showCopy) {
            contentView.findViewById(R.id.tv_copy).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.tv_copy).setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the tap then only closes the popup.
                if (listener != null) {
                    listener.onDelete(message);
                }
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopy(message);
                }
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Zero specs mean UNSPECIFIED, which gives the content's natural size, since the window
        // has no parent to measure against yet.
        contentView.measure(0, 0);
        popupHeight = contentView.getMeasuredHeight();
        popupWidth = contentView.getMeasuredWidth();
    }

    private int popupHeight;
    private int popupWidth;

    public void showAbove(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Centers the popup horizontally over the parent and puts its bottom edge at the parent's
        // top. For example, a parent at x 100 with width 200 and a popup width of 80 gives x 160,
        // and a parent top of 500 with a popup height of 60 gives y 440.
        showAtLocation(parent, Gravity.NO_GRAVITY,
                location[0] + parent.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight);
    }
}
