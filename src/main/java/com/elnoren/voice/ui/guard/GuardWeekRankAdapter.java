/*
 * Renders the weekly guard ranking. Position 0 uses a larger first-place layout and every other
 * position uses a common layout, chosen through getItemViewType and onCreateViewHolder. The owner
 * flag is fixed in the constructor. It decides whether expiry times appear: inside the relation
 * text on the first row, and in a separate view on the other rows. setItems copies new data into
 * the adapter's own list and redraws everything. Tapping any row opens that user's home page
 * through ARouter.
 */
package com.elnoren.voice.ui.guard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.common.view.DCBTextView;
import com.elnoren.voice.R;
import com.elnoren.chatting.bean.GuardWeekRankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护周榜适配器
 *
 */
public class GuardWeekRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GuardWeekRankBean> items = new ArrayList<>();
    /**
     * Set only in the constructor. Changing whether expiry times show needs a new adapter.
     */
    private boolean isOwner;

    public GuardWeekRankAdapter(Context context,boolean isOwner) {
        this.context = context;
        this.isOwner=isOwner;
    }

    /**
     * Copies the entries rather than keeping the caller's list, so the ranking shown only changes
     * through this method.
     */
    public void setItems(List<GuardWeekRankBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The value 1 is what getItemViewType returns for position 0. Any other value gets the
        // common layout.
        if (viewType == 1) {
            return new FirstRankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guard_week_rank_first, parent, false));
        } else {
            return new CommonRankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guard_week_rank_common, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The two checks dispatch on the holder class created for the view type. Each holder type
        // matches only its own check.
        if (holder instanceof CommonRankViewHolder)
            bindCommonHolder((CommonRankViewHolder) holder, position);
        if (holder instanceof FirstRankViewHolder)
            bindFirstHolder((FirstRankViewHolder) holder, position);
    }

    private void bindFirstHolder(FirstRankViewHolder holder, final int position) {
        holder.levelImage.setImageLevel(items.get(position).getGrade());
        ImageLoader.INSTANCE.loadAvatar(context, items.get(position).getFace(), holder.faceImage, R.drawable.common_avter_placeholder);
        holder.nameText.setText(items.get(position).getNickname());
        // The first-place layout has no separate expiry view, so for owners the formatted expiry
        // time is appended to the intimacy text after a separator.
        if(isOwner()) {
            holder.relationText.setText(items.get(position).getIntimacy() + "  亲密度  |  " + TimeFormatter.formatExpireTime(items.get(position).getExpire_time()));
        } else {
            holder.relationText.setText(items.get(position).getIntimacy() + "  亲密度");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/userhomepage").withString("user_id", "" + items.get(position).getUser_id()).withString("user_name", items.get(position).getNickname()).withString("user_face", items.get(position).getFace()).navigation();
            }
        });
    }

    private void bindCommonHolder(CommonRankViewHolder holder, final int position) {
        holder.levelImage.setImageLevel(items.get(position).getGrade());
        ImageLoader.INSTANCE.loadAvatar(context, items.get(position).getFace(), holder.faceImage, R.drawable.common_avter_placeholder);
        holder.nameText.setText(items.get(position).getNickname());
        holder.relationText.setText(items.get(position).getIntimacy() + "  亲密度");
        // Positions 1 and 2, the second and third places, each get their own number color. Every
        // later position shares a third color. Position 0 never reaches here because it uses the
        // first-place holder.
        if(position==1){
            holder.numberText.setTextColor(Color.parseColor("#DEA710"));
        }else if(position==2){
            holder.numberText.setTextColor(Color.parseColor("#BC9D62"));
        }else{
            holder.numberText.setTextColor(Color.parseColor("#9F9F9F"));
        }
        // The displayed rank is one-based. For example, position 1 shows "2".
        holder.numberText.setText(String.valueOf(position + 1));
        // Both branches set the visibility, so a recycled row never keeps a stale expiry time.
        if(isOwner()) {
            holder.surplusText.setVisibility(View.VISIBLE);
            holder.surplusText.setText(TimeFormatter.formatExpireTime(items.get(position).getExpire_time()));
        }else{
            holder.surplusText.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/userhomepage").withString("user_id", "" + items.get(position).getUser_id()).withString("user_name", items.get(position).getNickname()).withString("user_face", items.get(position).getFace()).navigation();
            }
        });
    }

    private boolean isOwner(){
        return isOwner;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Position 0 is the only row with view type 1, which gives it the first-place layout. All
     * other rows get type 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    class CommonRankViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView relationText;
        TextView surplusText;
        ImageView faceImage;
        ImageView levelImage;
        DCBTextView numberText;

        public CommonRankViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_number);
            faceImage = itemView.findViewById(R.id.tv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            relationText = itemView.findViewById(R.id.tv_relation);
            levelImage = itemView.findViewById(R.id.iv_level);
            surplusText=itemView.findViewById(R.id.tv_surplus);
        }
    }

    /**
     * Holder for the first-place layout. It has no expiry view, which is why the owner's expiry
     * time goes into relationText.
     */
    class FirstRankViewHolder extends RecyclerView.ViewHolder {
        ImageView faceImage;
        ImageView levelImage;
        DCBTextView numberText;
        TextView nameText;
        TextView relationText;

        public FirstRankViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_number);
            faceImage = itemView.findViewById(R.id.tv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            relationText = itemView.findViewById(R.id.tv_relation);
            levelImage = itemView.findViewById(R.id.iv_level);
        }
    }
}
