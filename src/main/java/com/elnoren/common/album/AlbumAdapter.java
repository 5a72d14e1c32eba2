/*
 * Shows a list of picture strings in a RecyclerView, with one image cell per entry.
 * onCreateViewHolder inflates common_item_album into an AlbumViewHolder. onBindViewHolder passes
 * the string at that position to ImageLoader along with the holder's image view. A tap on a cell
 * calls the registered click listener with the cell's adapter position. The listener is held in a
 * static field, so every adapter instance shares whichever listener was set last.
 */
package com.elnoren.common.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.R;
import com.elnoren.common.util.ImageLoader;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPicture((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPictureViewHolder(parent, viewType);
    }

    private static OnItemClickListener itemClickListener;
    /**
     * The same list object the caller passed is kept, so getItemCount and binding read its current
     * contents.
     */
    private final List<String> pictures;
    private Context context;

    public AlbumAdapter(Context context, List<String> pictures) {
        this.pictures = pictures;
        this.context = context;
    }

    public AlbumViewHolder createPictureViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.common_item_album, parent, false));
    }

    public void bindPicture(AlbumViewHolder holder, int position) {
        ImageLoader.INSTANCE.loadImage(context, pictures.get(position), holder.imageView, R.drawable.common_default);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView imageView;

        public AlbumViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imageView = view.findViewById(R.id.image_view);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item is no longer
            // in the adapter.
            itemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
