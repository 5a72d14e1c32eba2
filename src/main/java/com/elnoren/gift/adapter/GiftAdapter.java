/*
 * Shows a list of gift entries in a RecyclerView and picks one of three item layouts from one
 * adapter-wide mode. Mode 2 uses the luck layout, mode 7 uses the noble layout, and any other mode
 * uses the plain layout. Each bind fills in the selection state, label list, name, icon and price.
 * A tap clears the selected flag on every entry and marks the tapped one. It then redraws all rows
 * and calls the listener's onGiftSelected, then onReset. Selection state lives on the entry
 * objects in the shared list that getGifts returns.
 */
package com.elnoren.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.util.ImageLoader;
import com.elnoren.gift.R;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.listener.GiftListener;
import com.elnoren.gift.view.GiftImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the view type for every row, so a mode change takes effect on the next rebind. The
     * plain layout also reads it: mode 1 shows stock counts, and other modes hide them.
     */
    private int mode;
    private Context context;
    /**
     * The constructor replaces this empty default with the caller's list as given. Later changes
     * the caller makes to that list show up after a notify call.
     */
    private List<GiftBean.DataBean> gifts = new ArrayList<>();
    /**
     * This may be null. Taps still update selection, and only the callbacks are skipped.
     */
    private GiftListener selectListener;

    public GiftAdapter(Context context, List<GiftBean.DataBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public List<GiftBean.DataBean> getGifts() {
        return gifts;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectListener(GiftListener listener) {
        this.selectListener = listener;
    }

    // every item uses the adapter's mode as its view type
    @Override
    public int getItemViewType(int position) {
        return getMode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always the current mode, so only values 2 and 7 get special layouts.
        if (viewType == 2) {
            return new LuckGiftViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_luck_gift, parent, false));
        }

        if (viewType == 7) {
            return new NobleGiftViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_noble_gift, parent, false));
        }
        return new GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class is checked here instead of the view type, because each type maps to
        // exactly one holder class.
        if (holder instanceof GiftViewHolder) {
            bindGift((GiftViewHolder) holder, position);
        } else if (holder instanceof LuckGiftViewHolder) {
            bindLuckGift((LuckGiftViewHolder) holder, position);
        } else if (holder instanceof NobleGiftViewHolder) {
            bindNobleGift((NobleGiftViewHolder) holder, position);
        }
    }

    private void bindLuckGift(LuckGiftViewHolder holder, int position) {
        // Pulse and double-click state is set in both branches because recycled holders may still
        // carry the previous row's state.
        if (gifts.get(position).isSelected()) {
            holder.iconView.startPulse();
            holder.doubleClickView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.stopPulse();
            holder.doubleClickView.setVisibility(View.GONE);
        }

        // Setting the selected state on the layout lets its background drawable show the
        // highlight.
        holder.contentLayout.setSelected(gifts.get(position).isSelected());

        // The adapter is cleared when labels are null, so a recycled holder doesn't keep showing
        // another gift's labels.
        if (gifts.get(position).getLabel() != null) {
            holder.labelList.setAdapter(new GiftLabelAdapter(context, gifts.get(position).getLabel()));
        } else {
            holder.labelList.setAdapter(null);
        }
        holder.contentView.setText(gifts.get(position).getName());
        ImageLoader.INSTANCE.loadImage(context, gifts.get(position).getIcon(), holder.iconView);
        // %s prints the price whatever its numeric type, followed by the unit suffix.
        holder.priceView.setText(String.format("%s钻石", gifts.get(position).getPrice()));
        holder.numberView.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every entry is cleared first so that at most one entry stays selected.
                for (Iterator<GiftBean.DataBean> iterator = gifts.iterator(); iterator.hasNext(); ) {
                    GiftBean.DataBean giftBean = iterator.next();
                    giftBean.setSelected(false);
                }
                gifts.get(position).setSelected(true);
                // All rows are redrawn because the position of the row selected before isn't
                // tracked.
                notifyDataSetChanged();
                // onGiftSelected is always called before onReset for the newly selected entry.
                if (selectListener != null) {
                    selectListener.onGiftSelected(gifts.get(position));
                    selectListener.onReset();
                }
            }
        });
    }

    private void bindNobleGift(NobleGiftViewHolder holder, int position) {
        // In this layout the lock only controls the overlay. The tap handler below selects the
        // entry the same way as the other layouts.
        if (gifts.get(position).isLock()) {
            holder.lockLayout.setVisibility(View.VISIBLE);
        } else {
            holder.lockLayout.setVisibility(View.GONE);
        }
        // Noble rows show selection only through the layout state. They have no icon pulse and no
        // double-click image.
        holder.contentLayout.setSelected(gifts.get(position).isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Iterator<GiftBean.DataBean> iterator = gifts.iterator(); iterator.hasNext(); ) {
                    GiftBean.DataBean giftBean = iterator.next();
                    giftBean.setSelected(false);
                }
                gifts.get(position).setSelected(true);
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onGiftSelected(gifts.get(position));
                    selectListener.onReset();
                }
            }
        });
        // The label adapter is cleared when labels are null, so a recycled holder shows no stale
        // labels.
        if (gifts.get(position).getLabel() != null) {
            holder.labelList.setAdapter(new GiftLabelAdapter(context, gifts.get(position).getLabel()));
        } else {
            holder.labelList.setAdapter(null);
        }
        holder.contentView.setText(gifts.get(position).getName());
        ImageLoader.INSTANCE.loadImage(context, gifts.get(position).getIcon(), holder.iconView);
        holder.priceView.setText(String.format("%s钻石", gifts.get(position).getPrice()));
        holder.numberView.setVisibility(View.GONE);
        // The rank image comes from the entry's noble label field and is loaded after the main
        // icon.
        ImageLoader.INSTANCE.loadImage(context, gifts.get(position).getNoble_label(), holder.rankView);
    }

    private void bindGift(GiftViewHolder holder, int position) {
        // The pulse is started or stopped in both branches so a recycled holder never keeps a
        // pulse from another row.
        if (gifts.get(position).isSelected()) {
            holder.iconView.startPulse();
        } else {
            holder.iconView.stopPulse();
        }

        holder.contentLayout.setSelected(gifts.get(position).isSelected());

        if (gifts.get(position).getLabel() != null) {
            holder.labelList.setAdapter(new GiftLabelAdapter(context, gifts.get(position).getLabel()));
        } else {
            holder.labelList.setAdapter(null);
        }
        holder.contentView.setText(gifts.get(position).getName());
        ImageLoader.INSTANCE.loadImage(context, gifts.get(position).getIcon(), holder.iconView);
        // Unlike the other layouts this uses %d, so getPrice must give an integral value. A price
        // of 520 prints as 520 followed by the shorter suffix.
        holder.priceView.setText(String.format("%d钻", gifts.get(position).getPrice()));

        // In mode 1 a count of 3 renders as "×3", and a count of 0 shows a fixed text instead of a
        // number.
        if (getMode() == 1) {
            if (gifts.get(position).getNumber() == 0) {
                holder.numberView.setText("送光了");
            } else {
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(String.format("×%d", gifts.get(position).getNumber()));
            }
        } else {
            // In every mode except 1 the count view is hidden.
            holder.numberView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every entry is cleared before the tapped one is marked, so only one stays
                // selected. All rows are then redrawn to update the old highlight.
                for (Iterator<GiftBean.DataBean> iterator = gifts.iterator(); iterator.hasNext(); ) {
                    GiftBean.DataBean giftBean = iterator.next();
                    giftBean.setSelected(false);
                }
                gifts.get(position).setSelected(true);
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onGiftSelected(gifts.get(position));
                    selectListener.onReset();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count is read straight from the shared list, so the caller must call a notify
        // method after changing it.
        return gifts.size();
    }

    /**
     * Holds the views of the noble layout, found once when the holder is created and reused on
     * every rebind.
     */
    static class NobleGiftViewHolder extends RecyclerView.ViewHolder {
        GiftImageView iconView;
        TextView contentView;
        TextView priceView;
        TextView numberView;
        LinearLayout contentLayout;
        RecyclerView labelList;
        FrameLayout lockLayout;
        ImageView rankView;

        NobleGiftViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tv_price);
            contentView = itemView.findViewById(R.id.tv_content);
            iconView = itemView.findViewById(R.id.iv_icon);
            contentLayout = itemView.findViewById(R.id.ll_content);
            numberView = itemView.findViewById(R.id.tv_number);
            labelList = itemView.findViewById(R.id.rv_label);
            lockLayout = itemView.findViewById(R.id.fl_lock);
            rankView = itemView.findViewById(R.id.iv_rank);
            // The label list needs a layout manager before bind can attach label adapters, and
            // LinearLayoutManager lays them out vertically by default.
            labelList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }

    /**
     * Holds the views of the luck layout, including the double-click image that only selected rows
     * show.
     */
    static class LuckGiftViewHolder extends RecyclerView.ViewHolder {
        GiftImageView iconView;
        TextView contentView;
        TextView priceView;
        TextView numberView;
        LinearLayout contentLayout;
        RecyclerView labelList;
        ImageView doubleClickView;

        LuckGiftViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tv_price);
            contentView = itemView.findViewById(R.id.tv_content);
            iconView = itemView.findViewById(R.id.iv_icon);
            contentLayout = itemView.findViewById(R.id.ll_content);
            numberView = itemView.findViewById(R.id.tv_number);
            labelList = itemView.findViewById(R.id.rv_label);
            doubleClickView = itemView.findViewById(R.id.iv_double_click);
            // The layout manager is set once here, so each bind only has to swap the label
            // adapter.
            labelList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }

    /**
     * Holds the views of the plain layout. The fields are private, but the enclosing adapter can
     * still read them because this is a nested class.
     */
    static class GiftViewHolder extends RecyclerView.ViewHolder {
        private GiftImageView iconView;
        private TextView priceView;
        private TextView contentView;
        private LinearLayout contentLayout;
        private RecyclerView labelList;
        private TextView numberView;

        GiftViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tv_price);
            contentView = itemView.findViewById(R.id.tv_content);
            iconView = itemView.findViewById(R.id.iv_icon);
            contentLayout = itemView.findViewById(R.id.ll_content);
            numberView = itemView.findViewById(R.id.tv_number);
            labelList = itemView.findViewById(R.id.rv_label);
            // Setting the layout manager in the constructor keeps it from being rebuilt each time
            // a recycled holder is bound.
            labelList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }
}
