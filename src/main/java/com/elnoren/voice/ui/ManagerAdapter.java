/*
 * Lists users on a management screen, each with avatar, nickname, ID, age and a gender badge, and
 * a button whose label follows the user's role. The list is the caller's own List, held by
 * reference. When a row's button is tapped, the user's id is passed as a string to an optional
 * ManagerActionListener. Nothing here changes a user's role. The caller handles the click and must
 * call a notify method on the adapter for new data to show.
 */
package com.elnoren.voice.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.voice.R;

import java.util.List;

public class ManagerAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is kept, not copied, so outside changes show up only after the caller
     * notifies the adapter.
     */
    private List<UserInfo> users;
    /**
     * May stay null: button taps are then ignored, since onClick checks for null before calling.
     */
    ManagerActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemHolder only ever returns a ManagerViewHolder.
        bindItem((ManagerViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public ManagerAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
    }


    public ManagerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ManagerViewHolder((LayoutInflater.from(context).inflate(R.layout.chatting_item_add_manager, parent, false)));
    }


    public void bindItem(ManagerViewHolder holder, final int position) {
        // Shows the id with a fixed prefix, for example user 42 shows as "ID:42".
        holder.idView.setText("ID:" + users.get(position).getUser_id());
        holder.ageView.setText(String.valueOf(users.get(position).getAge()));
        // Only gender 1 takes the man icon and background. Every other value, including 0 or 2,
        // falls to the women branch.
        if(users.get(position).getGender()==1){
            Drawable drawable = context.getResources().getDrawable(R.drawable.chatting_sex_man);
            // setBounds is required because setCompoundDrawables draws a drawable at its existing
            // bounds, and a drawable with no bounds would not appear next to the age text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.ageView.setBackgroundResource(R.drawable.chatting_sex_man_bg);
            holder.ageView.setCompoundDrawables(drawable,null,null,null);

        }
        else{
            Drawable drawable = context.getResources().getDrawable(R.drawable.chatting_sex_women);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.ageView.setBackgroundResource(R.drawable.chatting_sex_women_bg);
            holder.ageView.setCompoundDrawables(drawable,null,null,null);
        }
        // Role 0 labels the button 设置. Any other role value labels it 解除.
        if (users.get(position).getUser_role() == 0) {
            holder.settingView.setText("设置");
        } else {
            holder.settingView.setText("解除");
        }
        ImageLoader.INSTANCE.loadAvatar(context, users.get(position).getFace(), holder.iconView, R.drawable.common_avter_placeholder);
        holder.nickView.setText(users.get(position).getNickname());
        // The listener captures the bind-time position and reads that user when the button is
        // tapped.
        holder.settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The id is turned into a string by concatenation, so user_id 7 reaches
                    // onSettingClick as "7".
                    listener.onSettingClick("" + users.get(position).getUser_id());
                }

            }
        });
    }

    public void setListener(ManagerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class ManagerViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nickView;
        TextView idView;
        TextView ageView;
        TextView settingView;
        ImageView contributionView, charmView;

        public ManagerViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(com.elnoren.voice.R.id.user_icon);
            nickView = itemView.findViewById(com.elnoren.voice.R.id.user_nick);
            ageView = itemView.findViewById(com.elnoren.voice.R.id.user_age);
            idView = itemView.findViewById(com.elnoren.voice.R.id.user_id);
            settingView = itemView.findViewById(R.id.tv_setting);
            contributionView = itemView.findViewById(com.elnoren.voice.R.id.iv_gongxian);
            charmView = itemView.findViewById(com.elnoren.imkit.R.id.iv_meili);
        }
    }


    /**
     * The callback the owning screen uses to receive the id of the user whose button was tapped.
     */
    public interface ManagerActionListener {
        void onSettingClick(String userId);
    }
}
