/*
 * Shows pending applicants in a RecyclerView list and passes accept or reject taps for each row
 * back to the caller as a user id string. setItems copies the rows in and redraws the list.
 * createHolder inflates a row and caches its child views, and bindHolder fills them from the
 * ApplyListBean at that position. The agree and reject buttons call an ApplyActionListener
 * registered through setListener; the charm and wealth level icons open LevelActivity.
 */
package com.elnoren.voice.ui.family;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.util.ImageLoader;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.ApplyListBean;
import com.elnoren.voice.ui.mine.level.LevelActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * There is a single view type, so every holder this adapter creates is an ApplyViewHolder.
 */
public class ApplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list: setItems copies elements into it rather than keeping the
     * caller's list, so later changes to that list do not change what is shown.
     */
    private List<ApplyListBean> items = new ArrayList<>();
    private Context context;
    /**
     * Optional callback for the row buttons; it is checked for null at click time, so it may be
     * set or replaced after rows are bound.
     */
    ApplyActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createHolder.
        bindHolder((ApplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ApplyListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the list and adds every element of the argument, then redraws every row; a null
     * argument makes addAll throw before the refresh.
     */
    public void setItems(List<ApplyListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public ApplyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ApplyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apply_list, parent, false));
    }

    public void bindHolder(ApplyViewHolder holder, int position) {
        // The registration time is shown exactly as the bean returns it, after a fixed label.
        holder.registerTimeView.setText("注册时间："+items.get(position).getCreate_time());
        holder.nickView.setText(items.get(position).getNickname());
        holder.incomeView.setText("收益：" + items.get(position).getEarning_total()+"钻");

        ImageLoader.INSTANCE.loadImage(context, items.get(position).getFace(), holder.iconView, R.drawable.common_avter_placeholder);

        // Each bind replaces the click handlers, so a recycled row never keeps a handler from its
        // previous item; the user id is passed as text through String.valueOf.
        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree(String.valueOf(items.get(position).getUser_id()));
                }
            }
        });

        holder.unagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReject(String.valueOf(items.get(position).getUser_id()));
                }
            }
        });

        holder.ageView.setText(String.valueOf(items.get(position).getAge()));
        // Only gender value 1 gets the male symbol and background; any other value, for example 0
        // or 2, falls through to the female style.
        if (items.get(position).getGender() == 1) {
            Drawable boyDrawable = context.getResources().getDrawable(R.drawable.common_user_symbol_male);
            // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
            // to the minimum size first; without them the symbol would not show.
            boyDrawable.setBounds(0, 0, boyDrawable.getMinimumWidth(), boyDrawable.getMinimumHeight());
            holder.ageView.setBackgroundResource(R.drawable.user_male_bg);
            holder.ageView.setCompoundDrawables(boyDrawable, null, null, null);
        } else {
            Drawable girlDrawable = context.getResources().getDrawable(R.drawable.common_user_symbol_female);
            girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
            holder.ageView.setBackgroundResource(R.drawable.user_female_bg);
            holder.ageView.setCompoundDrawables(girlDrawable, null, null, null);
        }


        // The grade picks a level of the ImageView's drawable; getCharm_level() and
        // getWealth_level() must not return null or binding throws.
        holder.charmLevelView.setImageLevel(items.get(position).getCharm_level().getGrade());
        holder.wealthLevelView.setImageLevel(items.get(position).getWealth_level().getGrade());

        // Both level icons open the same LevelActivity and pass no data about this row.
        holder.charmLevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelActivity.start(context);
            }
        });

        holder.wealthLevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelActivity.start(context);
            }
        });

    }

    public void setListener(ApplyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    /**
     * Looks up each child view once, when a row is inflated, so binding only sets values.
     */
    class ApplyViewHolder extends RecyclerView.ViewHolder {

        TextView agreeButton;
        TextView unagreeButton;
        TextView incomeView, nickView;
        TextView registerTimeView;
        TextView ageView;
        ImageView iconView, charmLevelView, wealthLevelView;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            agreeButton = itemView.findViewById(R.id.tv_agree);
            unagreeButton = itemView.findViewById(R.id.tv_unagree);
            registerTimeView = itemView.findViewById(R.id.user_register_time);
            nickView = itemView.findViewById(com.elnoren.voice.R.id.user_nick);
            iconView = itemView.findViewById(com.elnoren.voice.R.id.user_icon);
            incomeView = itemView.findViewById(R.id.tv_income);
            // This id comes from the com.elnoren.imkit R class, unlike the other ids, so the row
            // layout must contain a view with that id.
            charmLevelView = itemView.findViewById(com.elnoren.imkit.R.id.iv_meili);
            wealthLevelView = itemView.findViewById(com.elnoren.voice.R.id.iv_gongxian);
            ageView = itemView.findViewById(com.elnoren.voice.R.id.user_age);

        }
    }

    /**
     * Receives the user id of the tapped row as a string.
     */
    public interface ApplyActionListener {
        void onAgree(String userId);

        void onReject(String userId);
    }

}
