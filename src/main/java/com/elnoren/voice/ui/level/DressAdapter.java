/*
 * Renders dress items for a `RecyclerView` and keeps one item selected through each bean's
 * selected flag. Owned items (`have == 1`) show their animated image; the rest show the gray
 * static image. The listener is told about a selection both when a row is clicked and whenever an
 * already selected row is bound. Because of this, an item preselected by the caller becomes the
 * current selection without a tap.
 */
package com.elnoren.voice.ui.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.OwnAdressBean;

import java.util.ArrayList;
import java.util.List;

public class DressAdapter extends RecyclerView.Adapter<DressAdapter.DressViewHolder> {

    private Context context;
    /**
     * Private copy of the list, but the beans inside are shared with the caller, so selected flags
     * changed here are visible in the caller's data.
     */
    private List<OwnAdressBean.ListBean> items = new ArrayList<>();

    OnItemSelectListener listener;

    public DressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries instead of keeping the reference, then redraws every row.
     */
    public void updateItems(List<OwnAdressBean.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public DressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_item_family_level, parent, false);
        return new DressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DressViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getName());
        // A `have` value of 1 means the item is owned; any other value falls to the gray image.
        if (items.get(position).getHave() == 1) {
            ImageLoader.INSTANCE.loadGif(context,items.get(position).getImg(),holder.iconView,Integer.MAX_VALUE);
        }else{
            ImageLoader.INSTANCE.loadImage(context,items.get(position).getImg_gray(),holder.iconView);
        }
        holder.rootLayout.setSelected(items.get(position).isSelected());
        // Fires on every bind of a selected row, so it can repeat on scrolling or refresh. It is
        // what reports the preselected item after `updateItems`.
        if(items.get(position).isSelected()&&listener!=null){
            listener.onItemSelected(items.get(position));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every flag and sets the tapped one, keeping single selection. The
                // listener is called without a null check, so `setListener` must come before any
                // click. `notifyDataSetChanged` rebinds all rows, which refreshes the position
                // captured by each click handler.
                for (OwnAdressBean.ListBean bean : items) {
                    bean.setSelected(false);
                }
                items.get(position).setSelected(true);
                listener.onItemSelected(items.get(position));
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the icon, name and root views. The root's selected state drives the highlight.
     */
    class DressViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iconView;
        TextView nameView;
        LinearLayout rootLayout;


        public DressViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            rootLayout = itemView.findViewById(R.id.ll_root);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(OwnAdressBean.ListBean bean);
    }
}
