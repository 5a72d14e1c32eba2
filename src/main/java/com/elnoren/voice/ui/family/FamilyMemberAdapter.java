/*
 * Shows at most the first four members of a family center, each with an avatar, nickname and role
 * badge. setMembers replaces the stored members and redraws. bindHolder picks the badge from the
 * member type, and a tap on a row opens the user homepage route through ARouter with that member's
 * user id.
 */
package com.elnoren.voice.ui.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.FamilyCenterInfoBean;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stores every member passed to setMembers, even though getItemCount exposes only the first
     * four.
     */
    private List<FamilyCenterInfoBean.FamilyInfoBean> members = new ArrayList<>();


    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FamilyMemberAdapter(Context context) {
        this.context = context;
    }

    public void setMembers(List<FamilyCenterInfoBean.FamilyInfoBean> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }


    public MemberViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_family_member_in_center, parent, false));
    }

    public void bindHolder(MemberViewHolder holder, int position) {
        // Type 2 shows the leader badge and type 1 the manager badge, and any other type hides it;
        // the hide step is needed because a recycled row may still show a badge from an earlier
        // member.
        if (members.get(position).getType() == 2) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("族长");
            holder.statusView.setBackgroundResource(R.drawable.bg_family_member_leader);

        } else if (members.get(position).getType() == 1) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("管理");
            holder.statusView.setBackgroundResource(R.drawable.bg_family_member_maneger);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        holder.nameView.setText(members.get(position).getNickname());
        ImageLoader.INSTANCE.loadImage(context, members.get(position).getFace(), holder.avatarView, R.drawable.common_avter_placeholder);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates by route path, passing the member's id as the string extra "user_id".
                ARouter.getInstance().build("/app/userhomepage")
                        .withString("user_id", String.valueOf(members.get(position).getUser_id()))
                        .navigation();
            }
        });


    }

    @Override
    public int getItemCount() {
        // Caps the count at four: with 7 members only positions 0 to 3 are bound, and with 3
        // members all three show.
        if (members.size() < 4) {
            return members.size();
        }
        return 4;
    }

    /**
     * Holds the name, badge and avatar views found once per inflated row.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, statusView;
        ImageView avatarView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            avatarView = itemView.findViewById(R.id.iv_icon);
            statusView = itemView.findViewById(R.id.tv_status);
        }
    }
}
