/*
 * Shows room ranking rows for a list passed in at construction, numbering them from 4 upward. Each
 * row shows the number, avatar, nickname, total, a gender badge, and a charm or wealth level
 * chosen by rankType. onCreateViewHolder and onBindViewHolder forward to createHolder and
 * bindHolder. A tap posts a ShowUserCardBean on the default EventBus instead of calling a
 * listener.
 */
package com.elnoren.chatting.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.chatting.R;
import com.elnoren.chatting.bean.RankBean;
import com.elnoren.chatting.bean.ShowUserCardBean;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.view.LevelView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RoomRankAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes show up once the adapter is
     * notified; no setter replaces it.
     */
    private List<RankBean> rankList;
    /**
     * 0 selects the charm level and any other value the wealth level.
     */
    private int rankType;

    public RoomRankAdapter(List<RankBean> rankList, Context context, int rankType) {
        this.rankList = rankList;
        this.context = context;
        this.rankType = rankType;
    }

    public RoomRankHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomRankHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_room_rank, parent, false));
    }

    public void bindHolder(@NonNull RoomRankHolder holder, int position) {
        final RankBean rankBean = rankList.get(position);
        // The shown number is position plus 4, e.g. the first row shows 4 and the sixth shows 9.
        holder.number.setText(String.valueOf(position + 4));
        ImageLoader.INSTANCE.loadAvatar(context, rankBean.getFace(), holder.icon);
        holder.content.setText(rankBean.getNickname());
        holder.total.setText(rankBean.getEarning_total());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                // The list is read again at tap time using the bound position; the UserInfo
                // carried by the event holds only the user id.
                userInfo.setUser_id(rankList.get(position).getUser_id());
                // Any subscriber registered on the default bus receives the event, so the adapter
                // holds no listener reference.
                EventBus.getDefault().post(new ShowUserCardBean(userInfo));
            }
        });
        //处理年龄背景颜色
        if (rankBean.getGender() == 1) {
            // Gender 1 gets the male icon and background; every other value gets the female ones.
            Drawable manDrawable = context.getResources().getDrawable(R.drawable.common_user_symbol_male);
            // setCompoundDrawables draws a drawable only within its bounds, so they are set to its
            // minimum size first.
            manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
            holder.age.setBackgroundResource(R.drawable.user_male_bg);
            holder.age.setCompoundDrawables(manDrawable, null, null, null);
        } else {
            Drawable girlDrawable = context.getResources().getDrawable(R.drawable.common_user_symbol_female);
            girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
            holder.age.setBackgroundResource(R.drawable.user_female_bg);
            holder.age.setCompoundDrawables(girlDrawable, null, null, null);
        }


        // Exactly one level is set on each bind, and the getter for the unused level type is never
        // called.
        if (rankType == 0) {
            holder.contributionLevel.setCharmLevel(rankBean.getCharm_level().getGrade());
        } else {
            holder.contributionLevel.setWealthLevel(rankBean.getWealth_level().getGrade());
        }
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((RoomRankHolder) holder, position);
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class RoomRankHolder extends RecyclerView.ViewHolder {

        TextView number;
        ImageView icon;
        TextView content;
        TextView age;
        TextView total;
        LevelView contributionLevel;

        public RoomRankHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tv_number);
            icon = itemView.findViewById(R.id.tv_icon);
            content = itemView.findViewById(R.id.tv_content);
            age = itemView.findViewById(R.id.tv_age);
            total = itemView.findViewById(R.id.tv_total);
            contributionLevel = itemView.findViewById(R.id.iv_gongxian);
        }
    }
}
