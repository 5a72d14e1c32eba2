/*
 * Renders entry-effect items, previewing each one in an `EntryEffectsView` built from the local
 * user's cached avatar and the item's icon level, head image and body image. A bean's selected
 * flag keeps one item highlighted. Binding a selected row reports only `onEffectSelected`; a click
 * reports `onEffectSelected` and then `onEffectApplied`.
 */
package com.elnoren.voice.ui.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.util.AppConfig;
import com.elnoren.common.view.EntryEffectsView;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.OwnAdressBean;

import java.util.ArrayList;
import java.util.List;

public class EntryEffectsAdapter extends RecyclerView.Adapter<EntryEffectsAdapter.EffectViewHolder> {

    private Context context;
    private List<OwnAdressBean.ListBean> items = new ArrayList<>();

    OnEffectSelectListener listener;

    public EntryEffectsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries rather than keeping the caller's list, then redraws every row; the beans
     * themselves stay shared.
     */
    public void updateItems(List<OwnAdressBean.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_item_entry_effects, parent, false);
        return new EffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getName());
        holder.effectsView.setVisibility(View.VISIBLE);
        // The avatar is read from `AppConfig` on every bind, so rebinding picks up changes to the
        // cached local user.
        holder.effectsView.setAvter(AppConfig.INSTANCE.getLocalUser().getFace());
        holder.effectsView.setImageLevel(items.get(position).getIconLevel());
        holder.effectsView.setEffects(items.get(position).getHead_img(), items.get(position).getImg());
        holder.itemView.setSelected(items.get(position).isSelected());
        // Binding only ever reports selection, never `onEffectApplied`. It repeats each time the
        // selected row is bound.
        if (items.get(position).isSelected() && listener != null) {
            listener.onEffectSelected(items.get(position));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every flag before setting the tapped one, so only one item is selected.
                // The listener is called without a null check, so `setListener` must precede
                // clicks. Selection is reported before application, and the rebind afterwards
                // fires `onEffectSelected` once more for the same row.
                for (OwnAdressBean.ListBean bean : items) {
                    bean.setSelected(false);
                }
                items.get(position).setSelected(true);
                listener.onEffectSelected(items.get(position));
                listener.onEffectApplied(items.get(position));
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(OnEffectSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {

        EntryEffectsView effectsView;

        TextView nameView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            // The preview view is looked up under the id `tv_jctx`.
            effectsView = itemView.findViewById(R.id.tv_jctx);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * `onEffectSelected` can come from a bind or a click, while `onEffectApplied` comes only from
     * a click.
     */
    public interface OnEffectSelectListener {
        void onEffectSelected(OwnAdressBean.ListBean bean);

        void onEffectApplied(OwnAdressBean.ListBean bean);
    }

}
