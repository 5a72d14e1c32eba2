/*
 * Adapter that lists charm level ranges, where each row shows a charm level badge and a range
 * label taken from a LevelBean. The caller hands the full list to setLevels, which replaces the
 * adapter's own copy and redraws every row.
 */
package com.elnoren.voice.ui.mine.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.view.LevelView;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class CharmLevelAdapter extends RecyclerView.Adapter<CharmLevelAdapter.CharmViewHolder> {

    private Context context;
    private List<LevelBean> levels = new ArrayList<>();

    public CharmLevelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show until setLevels is called again. A null argument throws from addAll.
     */
    public void setLevels(List<LevelBean> levels) {
        this.levels.clear();
        this.levels.addAll(levels);
        notifyDataSetChanged();
    }

    @Override
    public CharmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_item_level_ml, parent, false);
        return new CharmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CharmViewHolder holder, int position) {
        // The bean's icon level picks the badge: for example, 6 gives the badge for the Lv.6-Lv.11
        // row.
        holder.levelView.setCharmLevel(levels.get(position).getIconLevel());
        holder.nameText.setText(levels.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    class CharmViewHolder extends RecyclerView.ViewHolder {
        LevelView levelView;
        TextView nameText;

        public CharmViewHolder(View itemView) {
            super(itemView);
            levelView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
