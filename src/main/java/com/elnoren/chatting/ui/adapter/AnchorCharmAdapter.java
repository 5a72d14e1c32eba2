/*
 * Shows a ranked list of anchors, followed by one extra footer row after the last entry that opens
 * a rule dialog. setData replaces the list, getItemCount adds the footer row, and getItemViewType
 * picks one of three row kinds. onBindViewHolder then dispatches on the holder class to the
 * matching bind method. The type field, set through setType, decides whether the top entry gets a
 * separate first-place layout and whether the footer is visible. Tapping an entry either enters
 * that anchor's live room or hands the user id to the registered listener.
 */
package com.elnoren.chatting.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.chatting.ChatManager;
import com.elnoren.chatting.R;
import com.elnoren.chatting.bean.RankBean;
import com.elnoren.common.RuleDialog;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnchorCharmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Owned list filled only by setData; the footer row has no entry here, so its position equals
     * the list size.
     */
    private List<RankBean> rankList = new ArrayList<>();
    private AnchorCharmClickListener clickListener;
    /**
     * Ranking mode, 0 until setType is called; setType does not rebind rows itself, so calling it
     * before setData lets the new rows use it.
     */
    private int type;

    public AnchorCharmAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to the argument do
     * not reach the adapter; a null list throws in addAll.
     */
    public void setData(List<RankBean> list) {
        rankList.clear();
        rankList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Codes are 1 for the first-place layout, 2 for an ordinary row and 3 for the footer. Example:
     * with five entries and type 0, positions 0 to 4 give 2 and position 5 gives 3; with type 1,
     * position 0 gives 1 instead.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (1 == type)
                return 1;
            else
                return 2;
        } else if (position == rankList.size()) {
            return 3;
        } else {
            return 2;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 3 get their own layouts; 2 and any other value fall back to the ordinary
        // row.
        if (viewType == 1) {
            return new AnchorCharmFirstHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_anchor_charm_first, parent, false));
        } else if (viewType == 3) {
            return new AnchorCharmFootHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_anchor_charm_foot, parent, false));
        } else {
            return new AnchorCharmItemHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_anchor_charm, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch tests the holder class, not the position, so the footer branch never indexes
        // rankList, where its position would be out of range.
        if (holder instanceof AnchorCharmItemHolder)
            bindCommonHolder((AnchorCharmItemHolder) holder, position);
        if (holder instanceof AnchorCharmFirstHolder)
            bindFirstHolder((AnchorCharmFirstHolder) holder, position);
        if (holder instanceof AnchorCharmFootHolder) { //底部规则按钮
            if (0 == type || 1 == type) {  //类型0、1显示，其余隐藏
                ((AnchorCharmFootHolder) holder).itemView.setVisibility(View.VISIBLE);
                ((AnchorCharmFootHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built from the adapter's context on every tap.
                        RuleDialog ruleDialog = new RuleDialog(context);
                        ruleDialog.show();
                    }
                });
            } else {
                ((AnchorCharmFootHolder) holder).itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills the first-place layout, used only at position 0 when type is 1; it shows no rank
     * number or earnings, only room state, avatar and name.
     */
    private void bindFirstHolder(AnchorCharmFirstHolder holder, int position) {
        // The background's selected state follows whether the anchor's room is live, and is reset
        // on each bind, so a recycled view does not keep it.
        holder.background.setSelected(rankList.get(position).isRoom_status());
        ImageLoader.INSTANCE.loadAvatar(context, rankList.get(position).getFace(), holder.icon, R.drawable.common_avter_placeholder);
        holder.name.setText(rankList.get(position).getNickname());
        // Gender 1 selects the name view; any other value clears the selection.
        holder.name.setSelected(rankList.get(position).getGender() == 1);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A live room takes precedence: the tap enters it by room id, and the listener is
                // used only for anchors whose room is not live.
                if (rankList.get(position).isRoom_status()) {
                    ChatManager.enterRoom(context, String.valueOf(rankList.get(position).getRoom_id()), new ChatManager.ActionCallback() {
                        @Override
                        public void onError(String actionMsg) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    }); //进入房间
                } else {
                    // Without a listener, tapping an anchor who is not live does nothing; the
                    // listener gets a new UserInfo carrying only the user id.
                    if (clickListener != null) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUser_id(rankList.get(position).getUser_id());
                        clickListener.onUserClick(userInfo);
                    }
                }
            }
        });
    }

    /**
     * Fills an ordinary row; when type is not 1 this also covers position 0.
     */
    private void bindCommonHolder(AnchorCharmItemHolder holder, int position) {
        ImageLoader.INSTANCE.loadDrawable(context, R.drawable.common_room_online_icon, holder.onlineIcon);
        ImageLoader.INSTANCE.loadAvatar(context, rankList.get(position).getFace(), holder.icon, R.drawable.common_avter_placeholder);
        holder.name.setText(rankList.get(position).getNickname());
        holder.name.setSelected(rankList.get(position).getGender() == 1);
        // Visibility is set in both branches, so a recycled row never keeps the previous entry's
        // live indicator.
        if (rankList.get(position).isRoom_status()) {
            holder.playingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.playingLayout.setVisibility(View.GONE);
        }
        holder.charm.setText(rankList.get(position).getEarning_total());
        // Rank colours step down over the first three positions and then turn grey; with type 1,
        // position 0 never reaches this method, so the first colour appears only in other modes.
        if (position == 0) {
            holder.rankNum.setTextColor(Color.parseColor("#FFC832"));
        } else if (position == 1) {
            holder.rankNum.setTextColor(Color.parseColor("#DEA710"));
        } else if (position == 2) {
            holder.rankNum.setTextColor(Color.parseColor("#BC9D62"));
        } else {
            holder.rankNum.setTextColor(Color.parseColor("#9F9F9F"));
        }
        // The shown rank is one-based, e.g. position 4 shows 5.
        holder.rankNum.setText(String.valueOf(position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankList.get(position).isRoom_status()) {
                    ChatManager.enterRoom(context, String.valueOf(rankList.get(position).getRoom_id()), new ChatManager.ActionCallback() {
                        @Override
                        public void onError(String actionMsg) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    }); //进入房间
                } else {
                    if (clickListener != null) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUser_id(rankList.get(position).getUser_id());
                        clickListener.onUserClick(userInfo);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer when there is data; an empty list shows nothing, not even
        // the footer.
        return rankList.size() == 0 ? 0 : rankList.size() + 1;
    }

    public void setOnItemClickListener(AnchorCharmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Views are looked up once per holder, so binding does not search the view tree again.
     */
    class AnchorCharmFirstHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageView background;

        public AnchorCharmFirstHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tv_icon);
            name = itemView.findViewById(R.id.tv_name);
            background = itemView.findViewById(R.id.iv_bg);
        }
    }

    class AnchorCharmItemHolder extends RecyclerView.ViewHolder {
        TextView rankNum;
        ImageView icon;
        TextView name;
        LinearLayout playingLayout;
        TextView charm;
        ImageView onlineIcon;

        public AnchorCharmItemHolder(View itemView) {
            super(itemView);
            rankNum = itemView.findViewById(R.id.tv_num);
            icon = itemView.findViewById(R.id.tv_icon);
            name = itemView.findViewById(R.id.tv_name);
            playingLayout = itemView.findViewById(R.id.tv_playing);
            charm = itemView.findViewById(R.id.tv_charm);
            onlineIcon = itemView.findViewById(R.id.iv_online);
        }
    }

    /**
     * ruleText is looked up, but binding sets only the whole row's visibility and click handler.
     */
    class AnchorCharmFootHolder extends RecyclerView.ViewHolder {
        TextView ruleText;

        public AnchorCharmFootHolder(View itemView) {
            super(itemView);
            ruleText = itemView.findViewById(R.id.tv_rule);
        }
    }

    /**
     * Called for taps on anchors whose room is not live.
     */
    public interface AnchorCharmClickListener {
        void onUserClick(UserInfo userInfo);
    }
}
