/*
 * Lists the users who guard a host, one row per GuardWeekRankBean. setRankList copies the given
 * list into the adapter's own list, records whether the viewer is the owner and redraws. Each row
 * shows grade, avatar, nickname, intimacy and a rank badge. Only owners also see the formatted
 * expiry time. Tapping a row opens that user's home page through ARouter.
 */
package com.elnoren.voice.ui.guard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.voice.R;
import com.elnoren.chatting.bean.GuardWeekRankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护主播人列表适配器
 *
 */
public class GuardRankAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter's own list. setRankList clears it and copies entries in, so later changes to the
     * caller's list do not reach it without another call.
     */
    private List<GuardWeekRankBean> rankItems = new ArrayList<>();
    private boolean isOwner;

    public GuardRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRankHolder((RankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankHolder(parent, viewType);
    }

    /**
     * Sets the owner flag before the refresh, so the rebind uses the new flag to decide whether
     * expiry times are visible.
     */
    public void setRankList(List<GuardWeekRankBean> list,boolean isOwner) {
        this.isOwner=isOwner;
        rankItems.clear();
        rankItems.addAll(list);
        notifyDataSetChanged();
    }

    public RankViewHolder createRankHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guard_rank_common, parent, false));
    }

    public void bindRankHolder(RankViewHolder holder, final int position) {
        bindRankItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return rankItems.size();
    }

    class RankViewHolder extends RecyclerView.ViewHolder {
        ImageView faceImage;
        ImageView levelImage;
        ImageView numberImage;
        TextView surplusText;
        TextView nameText;
        TextView relationText;

        public RankViewHolder(View itemView) {
            super(itemView);
            numberImage=itemView.findViewById(R.id.iv_number);
            faceImage=itemView.findViewById(R.id.tv_icon);
            nameText=itemView.findViewById(R.id.tv_name);
            relationText=itemView.findViewById(R.id.tv_relation);
            levelImage = itemView.findViewById(R.id.iv_level);
            surplusText = itemView.findViewById(R.id.tv_surplus);
        }
    }

    private void bindRankItem(RankViewHolder holder, final int position) {
        // The bean's grade is used directly as the level of the level drawable.
        holder.levelImage.setImageLevel(rankItems.get(position).getGrade());
        ImageLoader.INSTANCE.loadAvatar(context, rankItems.get(position).getFace(), holder.faceImage, R.drawable.common_avter_placeholder);
        holder.nameText.setText(rankItems.get(position).getNickname());
        holder.relationText.setText(rankItems.get(position).getIntimacy()+"  亲密度");
        // The rank badge is chosen by drawable level, position plus one. For example, the top row
        // uses level 1 and the fifth row uses level 5.
        holder.numberImage.setImageLevel(position + 1);
        // The visibility is set in both branches because views are recycled. Otherwise a row bound
        // for an owner could keep a visible expiry time.
        if(isOwner()) {
            holder.surplusText.setVisibility(View.VISIBLE);
            holder.surplusText.setText(TimeFormatter.formatExpireTime(rankItems.get(position).getExpire_time()));
        }else{
            holder.surplusText.setVisibility(View.GONE);
        }

        // The listener reads the list at the position captured when the row was bound. The user id
        // is passed as a string through concatenation.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/userhomepage").withString("user_id", "" + rankItems.get(position).getUser_id()).withString("user_name", rankItems.get(position).getNickname()).withString("user_face", rankItems.get(position).getFace()).navigation();
            }
        });
    }

    private boolean isOwner(){
        return isOwner;
    }
}
