/*
 * Shows a scrollable list of gift records, each row giving the sender's nickname and avatar, the
 * gift icon, count, price and time. The adapter keeps its own list: setGifts swaps its contents
 * and addGifts appends to it, and both redraw every row. Rows come from item_gift_history through
 * createItemHolder, and bindItem fills them. Tapping a row's avatar opens the sender's home page
 * through ARouter, passing the sender's id, name and face.
 */
package com.elnoren.voice.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.GiftHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class GiftHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Owned by the adapter and filled by copying elements in with addAll, so later edits to a
     * caller's list don't change what is shown until setGifts or addGifts is called again.
     */
    private List<GiftHistoryBean.ListBean.DataBean> gifts = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a GiftViewHolder, whatever
        // viewType is.
        bindItem((GiftViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public GiftHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setGifts(List<GiftHistoryBean.ListBean.DataBean> gifts) {
        // Clearing before adding means the new list replaces the old one rather than adding to it.
        this.gifts.clear();
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    public void addGifts(List<GiftHistoryBean.ListBean.DataBean> gifts) {
        this.gifts.addAll(gifts);
        // The whole list is redrawn, not just the appended range, so an append costs as much as a
        // full refresh.
        notifyDataSetChanged();
    }


    public GiftViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new GiftViewHolder((LayoutInflater.from(context).inflate(R.layout.item_gift_history, parent, false)));
    }


    public void bindItem(GiftViewHolder holder, final int position) {
        holder.timeView.setText(gifts.get(position).getCreate_time());
        // The price is wrapped in full-width parentheses with a unit suffix, so a price of 10
        // shows as （10钻）.
        holder.priceView.setText("（" + String.valueOf(gifts.get(position).getPrice()) + "钻）");
        holder.numberView.setText(gifts.get(position).getNum() + "个");
        holder.nameView.setText(gifts.get(position).getNickname());
        // -1 is passed as the placeholder argument, unlike the avatar below, which gets a real
        // drawable.
        ImageLoader.INSTANCE.loadImage(context, gifts.get(position).getIcon(), holder.giftIconView,-1);
        ImageLoader.INSTANCE.loadAvatar(context, gifts.get(position).getFace(), holder.avatarView, R.drawable.common_avter_placeholder);
        // position is captured when the row is bound, so the listener reads gifts at that index
        // when it is tapped.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "" + turns the numeric user id into the string that withString expects, so
                // id 42 is sent as "42".
                ARouter.getInstance().build("/app/userhomepage").withString("user_id", "" + gifts.get(position).getUser_id())
                        .withString("user_name", gifts.get(position).getNickname()).withString("user_face", gifts.get(position).getFace()).navigation();
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView,giftIconView;
        TextView nameView;
        TextView numberView;
        TextView timeView;
        TextView priceView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avter);
            nameView = itemView.findViewById(R.id.tv_name);
            numberView = itemView.findViewById(R.id.tv_number);
            timeView = itemView.findViewById(com.elnoren.voice.R.id.tv_time);
            priceView =itemView.findViewById(R.id.tv_price);
            giftIconView=itemView.findViewById(R.id.iv_gift_icon);
        }
    }
}
