/*
 * Lists lucky-draw records, each row showing the amount spent, the amount won, the time and an
 * icon. setRecords replaces the list and appendRecords adds to its end, and both redraw every row.
 * onCreateViewHolder and onBindViewHolder only forward to inflateHolder and bindLuckRecord.
 */
package com.elnoren.chatting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.chatting.R;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.gift.bean.LuckRecordBean;

import java.util.ArrayList;
import java.util.List;

public class LuckRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LuckRecordBean.DataBean> luckRecords = new ArrayList<>();

    public void setRecords(List<LuckRecordBean.DataBean> records) {
        this.luckRecords.clear();
        this.luckRecords.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Keeps the existing records and adds the new ones after them, so earlier rows keep their
     * positions.
     */
    public void appendRecords(List<LuckRecordBean.DataBean> records) {
        this.luckRecords.addAll(records);
        notifyDataSetChanged();
    }

    public LuckRecordAdapter(Context context) {
        this.context = context;
    }

    public LuckRecordHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row's root layout attributes are not resolved against
        // the RecyclerView; parent and viewType go unused.
        return new LuckRecordHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_luck_record, null));
    }

    public void bindLuckRecord(@NonNull LuckRecordHolder holder, int position) {
        // Example: a use price of 10 becomes (10幸运币) and a lucky price of 50 becomes 中奖50; %s
        // accepts any value type.
        holder.sendMoney.setText(String.format("(%s幸运币)", luckRecords.get(position).getUse_price()));
        holder.getMoney.setText(String.format("中奖%s", luckRecords.get(position).getLucky_price()));
        holder.time.setText(luckRecords.get(position).getCreate_time());

        // Loads with the row's own context rather than the stored one.
        ImageLoader.INSTANCE.loadImage(holder.itemView.getContext(), luckRecords.get(position).getIcon(), holder.icon, -1);
    }

    @Override
    public int getItemCount() {
        return luckRecords.size();
    }

    class LuckRecordHolder extends RecyclerView.ViewHolder {
        TextView sendMoney;
        TextView getMoney;
        TextView time;
        ImageView icon;

        public LuckRecordHolder(View itemView) {
            super(itemView);
            sendMoney = itemView.findViewById(R.id.tv_send_money);
            getMoney = itemView.findViewById(R.id.tv_get_money);
            time = itemView.findViewById(R.id.tv_time);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates LuckRecordHolder.
        bindLuckRecord((LuckRecordHolder) holder, position);
    }
}
