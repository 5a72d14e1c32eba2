/*
 * Lists text choices in a RecyclerView and reports the chosen string to a TextListener. The
 * userMode flag is fixed at construction and gives every row the same view type, which picks one
 * of two row layouts. Binding writes the string into the content text view and attaches a click
 * handler. The listener can be set at any time, because the handler reads it only when a click
 * happens.
 */
package com.elnoren.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.gift.R;
import com.elnoren.gift.listener.TextListener;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> items = new ArrayList<>();
    private TextListener listener;
    private boolean userMode = false;

    public SpinnerAdapter(Context context, List<String> items, boolean userMode) {
        this.context = context;
        this.items = items;
        this.userMode = userMode;
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpinnerHolder(parent, viewType);
    }

    public SpinnerViewHolder createSpinnerHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            return new SpinnerViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_spiner_user, parent, false));
        } else {
            return new SpinnerViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_spiner_num, parent, false));
        }
    }

    /**
     * Returns 1 for every row in user mode and 2 otherwise. createSpinnerHolder inflates
     * gift_item_spiner_user for 1 and gift_item_spiner_num for any other value.
     */
    @Override
    public int getItemViewType(int position) {
        if (userMode) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SpinnerViewHolder) holder, position);
    }

    public void bindItem(SpinnerViewHolder holder, int position) {
        holder.contentView.setText(items.get(position));

        // The handler reports the item at the position captured at bind time, and when no listener
        // is set the click does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onText(items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SpinnerViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextView checkView;

        /**
         * Both row layouts must provide tv_content, because bindItem writes to it without a null
         * check.
         */
        SpinnerViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            checkView = itemView.findViewById(R.id.tv_check);
        }
    }
}
