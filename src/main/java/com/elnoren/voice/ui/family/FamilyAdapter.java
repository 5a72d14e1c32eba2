/*
 * Lists families in a RecyclerView, one row each with icon, popularity value, name with member
 * count, and leader name. setItems replaces the list, while appendItems adds rows after the
 * current ones. A tap on a row opens FamilyCenterActivity with that family's id.
 */
package com.elnoren.voice.ui.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.util.ImageLoader;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.FamilyBean;

import java.util.ArrayList;
import java.util.List;

public class FamilyAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by the adapter; both setItems and appendItems copy elements in instead of keeping the
     * caller's list.
     */
    private List<FamilyBean.ListBean> items = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only FamilyViewHolder instances are created by createHolder, so the cast matches every
        // holder.
        bindHolder((FamilyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FamilyAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FamilyBean.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Keeps the rows already shown and adds the new ones after them, but still refreshes the whole
     * list instead of only the inserted range.
     */
    public void appendItems(List<FamilyBean.ListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public FamilyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FamilyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_family, parent, false));
    }

    public void bindHolder(FamilyViewHolder holder, int position) {

        ImageLoader.INSTANCE.loadImage(context, items.get(position).getIcon(), holder.iconView, R.drawable.common_avter_placeholder);
        holder.totalView.setText("火爆值："+items.get(position).getMoney_total());
        // Name and member count share one TextView: family name "A" with 12 members is shown as "A
        // 人数：12人".
        holder.familyNameView.setText(items.get(position).getFamily_name()+"  人数：" + items.get(position).getMember()+"人");
        holder.leaderNameView.setText("族长："+items.get(position).getNickname());

        // The handler is reset on each bind, so a recycled row opens the family it now shows, with
        // the id passed as text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyCenterActivity.start(context, String.valueOf(items.get(position).getFamily_id()));
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the four child views looked up when the row is inflated.
     */
    class FamilyViewHolder extends RecyclerView.ViewHolder {




        ImageView iconView; //家族图标

        TextView familyNameView;  //家族名字

        TextView leaderNameView;  //族长名字

        TextView totalView; //火爆值


        public FamilyViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(com.elnoren.voice.R.id.user_icon);
            familyNameView = itemView.findViewById(R.id.tv_family_name);
            leaderNameView = itemView.findViewById(R.id.tv_name);

            totalView = itemView.findViewById(R.id.tv_total);
        }
    }
}
