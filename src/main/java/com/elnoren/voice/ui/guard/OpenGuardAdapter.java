/*
 * Shows the guard packages for sale, each with a name and a price in diamonds, and keeps one
 * selected row highlighted. The list is shared with the caller. Taps change each bean's selected
 * flag in place, so the caller can read the choice back from its own list. Every row's selected
 * state follows its bean's flag.
 */
package com.elnoren.voice.ui.guard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.voice.R;
import com.elnoren.voice.bean.OpenGuardBean;

import java.util.List;

/**
 * 开通守护套餐列表适配器
 *
 */
public class OpenGuardAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list, held by reference and not copied. Selection flags written here are
     * visible to the caller.
     */
    private List<OpenGuardBean> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OpenGuardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OpenGuardAdapter(Context context, List<OpenGuardBean> list) {
        this.context = context;
        items = list;
    }

    public OpenGuardViewHolder createHolder(ViewGroup parent, int viewType) {
        return new OpenGuardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_open_guard, parent, false));
    }

    public void bindHolder(OpenGuardViewHolder holder, final int position) {
        holder.titleText.setText(items.get(position).getTrade_name());
        holder.priceText.setText(items.get(position).getPrice() + "钻");
        // Drives the row's selected state from the bean's flag, so a selector background can show
        // the chosen package.
        holder.itemView.setSelected(items.get(position).isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every flag before setting the tapped one, so at most one package is
                // selected. The full refresh then redraws every row's highlight.
                for (OpenGuardBean openGuardBean : items) {
                    openGuardBean.setSelected(false);
                }
                items.get(position).setSelected(true);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class OpenGuardViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView priceText;

        public OpenGuardViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(com.elnoren.share.R.id.tv_content);
            priceText = itemView.findViewById(R.id.tv_price);
        }
    }
}
