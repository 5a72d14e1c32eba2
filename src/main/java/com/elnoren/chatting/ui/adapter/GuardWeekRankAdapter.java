/*
 * Shows a guard ranking in which position 0 always uses a separate top layout and every later row
 * uses a common layout with a coloured rank number. The showExpireTime flag is fixed at
 * construction and decides whether expiry text appears. In the top row it is appended to the
 * intimacy line, and in common rows it has its own view. setData replaces the list and redraws
 * every row, and a tap on any row passes the entry's user id to the registered listener.
 */
package com.elnoren.chatting.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.chatting.R;
import com.elnoren.chatting.bean.GuardWeekRankBean;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class GuardWeekRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GuardWeekRankBean> rankList = new ArrayList<>();
    private GuardRankClickListener clickListener;
    /**
     * Set only in the constructor, so one adapter instance shows expiry either on every row or on
     * none.
     */
    private boolean showExpireTime;

    public GuardWeekRankAdapter(Context context, boolean showExpireTime) {
        this.context = context;
        this.showExpireTime = showExpireTime;
    }

    /**
     * Copies the entries into the owned list and rebinds every row; the first entry always goes to
     * the top layout.
     */
    public void setData(List<GuardWeekRankBean> list) {
        rankList.clear();
        rankList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes only from position 0 in getItemViewType; every other value gets the common
        // layout.
        if (viewType == 1)
            return new GuardRankFirstHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_guard_rank_first, parent, false));
        else
            return new GuardRankItemHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_guard_rank_common, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GuardRankItemHolder)
            bindCommonHolder((GuardRankItemHolder) holder, position);
        if (holder instanceof GuardRankFirstHolder)
            bindFirstHolder((GuardRankFirstHolder) holder, position);
    }

    private void bindFirstHolder(GuardRankFirstHolder holder, int position) {
        // The grade becomes the drawable's level, which a level-list drawable in the layout can
        // map to different images.
        holder.levelIcon.setImageLevel(rankList.get(position).getGrade());
        ImageLoader.INSTANCE.loadAvatar(context, rankList.get(position).getFace(), holder.icon, R.drawable.common_avter_placeholder);
        holder.name.setText(rankList.get(position).getNickname());

        // Colours are set on every bind, giving the top row name and relation colours that differ
        // from the common rows.
        holder.name.setTextColor(Color.parseColor("#606266"));
        holder.relation.setTextColor(Color.parseColor("#FFC013"));
        // Example: intimacy 120 with expiry shown gives 120, two spaces, the intimacy label, a bar
        // separator, then the formatted expiry time.
        if (isShowExpire())
            holder.relation.setText(rankList.get(position).getIntimacy() + "  亲密度" + "  |  " + TimeFormatter.formatExpireTime(rankList.get(position).getExpire_time()));
        else
            holder.relation.setText(rankList.get(position).getIntimacy() + "  亲密度");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    UserInfo userInfo = new UserInfo();
                    // user_id is held as text and parsed on tap, so a non-numeric or empty id
                    // throws NumberFormatException here.
                    userInfo.setUser_id(Integer.parseInt(rankList.get(position).getUser_id()));
                    clickListener.onUserClick(userInfo);
                }
            }
        });
    }

    /**
     * Fills every row from position 1 on; position 0 always goes to bindFirstHolder.
     */
    private void bindCommonHolder(GuardRankItemHolder holder, int position) {
        holder.levelIcon.setImageLevel(rankList.get(position).getGrade());

        ImageLoader.INSTANCE.loadAvatar(context, rankList.get(position).getFace(), holder.icon, R.drawable.common_avter_placeholder);

        holder.name.setText(rankList.get(position).getNickname());
        holder.relation.setText(rankList.get(position).getIntimacy() + "  亲密度");

        holder.name.setTextColor(Color.parseColor("#1E1E1E"));
        holder.relation.setTextColor(Color.parseColor("#9F9F9F"));
        holder.surplus.setTextColor(Color.parseColor("#9F9F9F"));
        // Only positions 1 and 2 get their own colours, because position 0 never reaches this
        // method; e.g. position 3 shows rank 4 in grey.
        if (position == 1) {
            holder.rankNum.setTextColor(Color.parseColor("#DEA710"));
        } else if (position == 2) {
            holder.rankNum.setTextColor(Color.parseColor("#BC9D62"));
        } else {
            holder.rankNum.setTextColor(Color.parseColor("#9F9F9F"));
        }
        holder.rankNum.setText(String.valueOf(position + 1));

        // Visibility is set in both branches so recycled rows stay consistent; GONE also removes
        // the view's space from the layout.
        if (isShowExpire()) {
            holder.surplus.setVisibility(View.VISIBLE);
            holder.surplus.setText(TimeFormatter.formatExpireTime(rankList.get(position).getExpire_time()));
        } else {
            holder.surplus.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUser_id(Integer.parseInt(rankList.get(position).getUser_id()));
                    clickListener.onUserClick(userInfo);
                }
            }
        });
    }

    /**
     * Single read point for the constructor flag, used by both bind methods.
     */
    private boolean isShowExpire() {
        return showExpireTime;
    }

    @Override
    public int getItemCount() {
        // No footer or extra row, so the count equals the number of entries.
        return rankList.size();
    }

    public void setOnItemClickListener(GuardRankClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class GuardRankFirstHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageView levelIcon;
        TextView relation;

        public GuardRankFirstHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tv_icon);
            name = itemView.findViewById(R.id.tv_name);
            relation = itemView.findViewById(R.id.tv_relation);
            levelIcon = itemView.findViewById(R.id.iv_level);
        }
    }

    class GuardRankItemHolder extends RecyclerView.ViewHolder {
        TextView rankNum;
        ImageView icon;
        TextView name;
        ImageView levelIcon;
        TextView relation;
        TextView surplus;

        public GuardRankItemHolder(View itemView) {
            super(itemView);
            rankNum = itemView.findViewById(R.id.tv_num);
            icon = itemView.findViewById(R.id.tv_icon);
            name = itemView.findViewById(R.id.tv_name);
            relation = itemView.findViewById(R.id.tv_relation);
            levelIcon = itemView.findViewById(R.id.iv_level);
            surplus = itemView.findViewById(R.id.tv_surplus);
        }
    }

    /**
     * Position 0 maps to 1 and every other position to 2, even when the list has only one entry.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Receives a UserInfo holding only the parsed user id.
     */
    public interface GuardRankClickListener {
        void onUserClick(UserInfo userInfo);
    }
}
