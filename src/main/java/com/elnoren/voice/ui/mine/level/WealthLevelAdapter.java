/*
 * Adapter that lists wealth level ranges, each row showing a wealth badge and the range label.
 * Every row except level 1 also shows a preview of that range's entry effect built around the
 * local user's avatar. setLevels replaces the adapter's copy of the beans and redraws all rows.
 */
package com.elnoren.voice.ui.mine.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.util.AppConfig;
import com.elnoren.common.view.EntryEffectsView;
import com.elnoren.common.view.LevelView;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class WealthLevelAdapter extends RecyclerView.Adapter<WealthLevelAdapter.WealthViewHolder> {

    private Context context;
    private List<LevelBean> levels = new ArrayList<>();

    public WealthLevelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Works on a copy of the passed list, so the caller may reuse or change its own list
     * afterwards.
     */
    public void setLevels(List<LevelBean> levels) {
        this.levels.clear();
        this.levels.addAll(levels);
        notifyDataSetChanged();
    }

    @Override
    public WealthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_item_level_gx, parent, false);
        return new WealthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WealthViewHolder holder, int position) {
        holder.levelView.setWealthLevel(levels.get(position).getIconLevel());
        holder.nameText.setText(levels.get(position).getName());
        // Both branches set visibility because holders are recycled, and a holder that showed an
        // effect must be hidden again. INVISIBLE rather than GONE keeps the level 1 row the same
        // height as the others.
        if (levels.get(position).getIconLevel() == 1) {
            holder.effectsView.setVisibility(View.INVISIBLE);
        }else {
            holder.effectsView.setVisibility(View.VISIBLE);
            // The avatar is read from the local user on every bind.
            holder.effectsView.setAvter(AppConfig.INSTANCE.getLocalUser().getFace());
            holder.effectsView.setEntryEffects(levels.get(position).getEntryEffectsId());
            holder.effectsView.setImageLevel(levels.get(position).getIconLevel());
        }
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    class WealthViewHolder extends RecyclerView.ViewHolder {
        LevelView levelView;
        TextView nameText;
        EntryEffectsView effectsView;

        public WealthViewHolder(View itemView) {
            super(itemView);
            levelView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            effectsView = itemView.findViewById(R.id.iv_eev);
        }
    }
}
