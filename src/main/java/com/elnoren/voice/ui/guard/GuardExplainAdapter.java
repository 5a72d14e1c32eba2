/*
 * Shows a fixed list of three guard privileges: a medal, a gift and a popularity boost.
 * updateLevel stores the viewer's grade and whether they own the guard, then redraws every row.
 * bindExplainItem reads those two fields. For the first two rows it sets an icon whose drawable
 * level depends on them. The third row always loads the same image through ImageLoader. Until
 * updateLevel is called, rows bind with grade 0 and the non-owner branch.
 */
package com.elnoren.voice.ui.guard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.util.ImageLoader;
import com.elnoren.voice.R;

/**
 * 守护特权说明适配器
 *
 */
public class GuardExplainAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Guard grade from updateLevel. It is used only when isOwner is true, and the drawable level
     * is then grade plus one.
     */
    private int level;
    private boolean isOwner;

    public GuardExplainAdapter(Context context) {
        this.context = context;
    }

    /**
     * Redraws all three rows, because the icon levels on rows 0 and 1 depend on both values.
     */
    public void updateLevel(int grade,boolean isOwner){
        this.level=grade;
        this.isOwner=isOwner;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExplainHolder((ExplainViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExplainHolder(parent, viewType);
    }

    public ExplainViewHolder createExplainHolder(ViewGroup parent, int viewType) {
        return new ExplainViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guard_expaln, parent, false));
    }

    public void bindExplainHolder(ExplainViewHolder holder, int position) {
        bindExplainItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed, so positions are only 0, 1 and 2, and each one has its own
        // branch in bindExplainItem.
        return 3;
    }

    class ExplainViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        ImageView iconImage;

        public ExplainViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(com.elnoren.share.R.id.tv_content);
            iconImage = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Picks the label and icon by position. Rows 0 and 1 choose between the owner and non-owner
     * branches. Row 2 is the same for everyone. The text is set last, so every branch must assign
     * content.
     */
    private void bindExplainItem(ExplainViewHolder holder, int position) {
        String content="";
        if(isOwner) {
            if( position== 0) {
                content = "专属勋章";
                holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.common_bg_level_guard_icon));
                // The drawable's image level is offset by one from the grade. For example, grade 2
                // selects level 3, which leaves level 0 for non-owners.
                holder.iconImage.setImageLevel(level + 1);
            }
            if (position == 1) {
                content = "专属礼物";
                holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.common_bg_level_guard_gift));
                holder.iconImage.setImageLevel(level + 1);
            }
        }else{
            if( position== 0) {
                content = "专属勋章";
                holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.common_bg_level_guard_icon));
                // Non-owners always get level 0 whatever their grade, so the grade icon is not
                // shown at their level.
                holder.iconImage.setImageLevel(0);
            }
            if (position == 1) {
                content = "专属礼物";
                holder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.common_bg_level_guard_gift));
                holder.iconImage.setImageLevel(0);
            }
        }
        if(position==2){
            content = "人气加成";
            // The image is loaded from a local drawable resource, with the avatar placeholder
            // shown while it loads.
            ImageLoader.INSTANCE.loadImage(context,R.drawable.icon_guard_explain_other,holder.iconImage,R.drawable.common_avter_placeholder);
        }
        holder.contentText.setText(content);
    }
}
