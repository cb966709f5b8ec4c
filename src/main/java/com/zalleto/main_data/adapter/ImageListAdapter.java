/*
 * Shows the images held in MyApplication's shared list, one row per image, with Glide loading each
 * file path. The adapter keeps no copy: getItemCount, getImage, swapItems and the remove button
 * all act on app.getImages() directly. Removing a row adjusts app.selectedIndex, sets
 * MyApplication.imagesChanged, removes the image through the app and reports it to the listener.
 */
package com.zalleto.main_data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.R;
import com.zalleto.main_data.data.ImageData;

import java.util.ArrayList;
import java.util.Collections;

public class ImageListAdapter extends RecyclerView.Adapter {
    final int normalViewType = 1;
    final int hiddenViewType = 0;
    private MyApplication app;
    private LayoutInflater inflater;
    private RequestManager requestManager;
    private ItemClickListener<Object> listener;

    public ImageListAdapter(Context context) {
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(context);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(2130968632, parent, false);
        ImageHolder holder = new ImageHolder(v);

        if (getItemViewType(viewType) == normalViewType) {
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
        }

        return holder;
    }

    /**
     * An out-of-range position yields an empty ImageData instead of throwing, for example position
     * 3 when three images remain.
     */
    public ImageData getImage(int position) {

        ArrayList<ImageData> images = app.getImages();
        if (images.size() <= position) {
            return new ImageData();
        }

        return images.get(position);

    }

    public void setOnItemClickListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Swaps the two entries in the shared list and reports a move, so a drag reorders rows without
     * rebinding them.
     */
    public synchronized void swapItems(int fromIndex, int toIndex) {
        Collections.swap(app.getImages(), fromIndex, toIndex);
        notifyItemMoved(fromIndex, toIndex);
    }



    public class ImageHolder extends RecyclerView.ViewHolder {
        View root;
        private ImageView image;
        private ImageView removeButton;
        private View frame;

        public ImageHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) itemView.findViewById(R.id.image);
            removeButton = (ImageView) itemView.findViewById(R.id.remove_button);
            frame = itemView.findViewById(R.id.selected_button);
        }
    }

    public void bindHolder(final ImageHolder holder, final int position) {

        // Made visible again on every bind, since createHolder may have hidden the row.
        holder.root.setVisibility(View.VISIBLE);
        final ImageData data = this.getImage(position);
        requestManager.load(data.imagePath).into(holder.image);

        // The remove button shows only with three or more images; it is re-evaluated only when
        // rows are bound again.
        if (getItemCount() <= 2) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }


        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position is read now: a drag moves rows without binding them again.
                // A row already removed has none.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Keeps the selection at or before the row above the removed one: removing
                // position 4 with selectedIndex 6 gives min(6, 3) = 3; removing position 0 gives
                // 0.
                app.selectedIndex = Math.min(app.selectedIndex, Math.max(0, (position - 1)));
                MyApplication.imagesChanged = true;
                app.removeImage(position);
                if (listener != null) {
                    listener.onItemClick(v, data);
                }
                // A full refresh, so every row re-checks the three-image rule for its remove
                // button.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return app.getImages().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
