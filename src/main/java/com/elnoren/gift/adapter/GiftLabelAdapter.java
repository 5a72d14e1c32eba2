/*
 * Shows gift label icons in a RecyclerView, one item per entry in the list handed to the
 * constructor. Each holder inflates gift_item_label, and binding loads the label's icon into the
 * holder's ImageView through ImageLoader. The item count follows the list's size, and the adapter
 * keeps a reference to the caller's list rather than a copy.
 */
package com.elnoren.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.util.ImageLoader;
import com.elnoren.gift.R;
import com.elnoren.gift.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class GiftLabelAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GiftBean.DataBean.Label> labels = new ArrayList<>();

    public GiftLabelAdapter(Context context, List<GiftBean.DataBean.Label> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelHolder(parent,viewType);
    }

    /**
     * Inflates against the parent with attachToRoot false, so RecyclerView adds the view to the
     * parent itself.
     */
    public LabelViewHolder createLabelHolder(ViewGroup parent, int viewType){
        return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_label, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLabel((LabelViewHolder)holder,position);
    }

    /**
     * The position RecyclerView passes in must lie within the label list's bounds.
     */
    public void bindLabel(LabelViewHolder holder,int position){
        ImageLoader.INSTANCE.loadImage(context, labels.get(position).getIcon(), holder.labelIcon);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    static class LabelViewHolder extends RecyclerView.ViewHolder {
        private ImageView labelIcon;

        LabelViewHolder(View itemView) {
            super(itemView);
            labelIcon = itemView.findViewById(R.id.iv_label);
        }
    }
}
