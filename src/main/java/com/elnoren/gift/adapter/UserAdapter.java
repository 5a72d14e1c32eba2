/*
 * Displays a row of selectable users, keeping each selection as a flag on the user bean rather
 * than inside the adapter. updateUsers replaces the adapter's contents, while selectAll,
 * deselectAll and row clicks change the flags and redraw every row. A row click also passes the
 * UserSelectionListener a newly built list of the selected beans, the same list getSelectedUsers
 * produces. Because the flags live on the beans, any code holding the same bean objects sees these
 * changes.
 */
package com.elnoren.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.util.ImageLoader;
import com.elnoren.gift.R;
import com.elnoren.gift.bean.GiftInfoBean;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GiftInfoBean.ListBean> users = new ArrayList<>();
    UserSelectionListener listener;

    public UserAdapter(Context context) {
        this.context = context;
    }

    public interface UserSelectionListener {
        void onSelectionChanged(List<GiftInfoBean.ListBean> selectedUsers);
    }

    /**
     * Copies the given beans into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter, though the bean objects themselves are shared.
     */
    public void updateUsers(List<GiftInfoBean.ListBean> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();

    }

    public void selectAll() {
        for (GiftInfoBean.ListBean user : users) {
            user.setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (GiftInfoBean.ListBean user : users) {
            user.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * An empty list counts as all selected, because the loop never finds an unselected user.
     */
    public boolean isAllSelected() {
        for (GiftInfoBean.ListBean user : users) {
            if (!user.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    public UserViewHolder createUserHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_user, parent, false));
    }

    /**
     * Builds a new list in display order on each call, so callers can keep or change it without
     * affecting the adapter's list.
     */
    public List<GiftInfoBean.ListBean> getSelectedUsers() {
        List<GiftInfoBean.ListBean> selectedUsers = new ArrayList<>();
        for (GiftInfoBean.ListBean user : users) {
            if (user.isSelected()) {
                selectedUsers.add(user);
            }
        }
        return selectedUsers;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((UserViewHolder) holder, position);
    }

    public void bindUser(UserViewHolder holder, int position) {
        // type 0 marks the room itself, -1 a user shown by nickname
        if (users.get(position).getType() == 0) {
            holder.selectedView.setText("房");
        } else if (users.get(position).getType() == -1) {
            holder.selectedView.setText(users.get(position).getNickname());
        } else {
            // Any other type is shown as its number; for example, type 3 shows the text 3.
            holder.selectedView.setText("" + users.get(position).getType());
        }
        // The label and the avatar both follow the bean's flag, so their selected-state styling
        // stays in step.
        holder.selectedView.setSelected(users.get(position).isSelected());
        holder.faceView.setSelected(users.get(position).isSelected());
        ImageLoader.INSTANCE.loadImage(context, users.get(position).getFace(), holder.faceView, R.drawable.common_avter_placeholder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the bean at the position captured at bind time, redraws the
                // whole list and then reports the new selection; with no listener set, only the
                // redraw happens.
                if (users.get(position).isSelected()) {
                    users.get(position).setSelected(false);
                } else {
                    users.get(position).setSelected(true);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectionChanged(getSelectedUsers());
                }
            }
        });

    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView faceView;
        TextView selectedView;

        public UserViewHolder(View itemView) {
            super(itemView);
            faceView = itemView.findViewById(R.id.iv_avter);
            selectedView = itemView.findViewById(R.id.tv_selected);
        }
    }

    public void setListener(UserSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
