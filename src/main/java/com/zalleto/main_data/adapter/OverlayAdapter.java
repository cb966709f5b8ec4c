/*
 * Lists the text overlays placed over a VideoView, one row per TextItem, showing each item's text.
 * Rows are tied to on-screen views by id: overlay views in the container and in TextAdd.textLayer
 * carry their item's id as a tag, compared as strings. Tapping the label opens
 * TextStickerAdapter's edit dialog for the matching container view. Tapping the thumbnail posts a
 * task that removes the matching views from both layouts and drops the item from TextAdd.textItems
 * and TextAdd.textPositions, keeping those two lists aligned by index.
 */
package com.zalleto.main_data.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.exampleqwe.foldergallery.R;
import com.zalleto.main_data.activity.TextAdd;
import com.zalleto.main_data.data.TextItem;

import java.util.ArrayList;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayHolder> {
    private final Context context;
    /**
     * Supplies row count and text; removal edits TextAdd.textItems and calls notifyItemRemoved
     * with its index, which matches these rows only when this is that same list.
     */
    private final ArrayList<TextItem> items;
    private final RelativeLayout container;
    /**
     * Not used here directly; it is handed on to the edit dialog.
     */
    private final VideoView videoView;

    public OverlayAdapter(Context context, ArrayList<TextItem> items, RelativeLayout relativeLayout, VideoView videoView) {
        this.context = context;
        this.items = items;
        this.container = relativeLayout;
        this.videoView = videoView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(OverlayHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public OverlayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OverlayHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2130968638, parent, false);
        OverlayHolder holder = new OverlayHolder(view);
        return holder;
    }

    public void bindHolder(final OverlayHolder holder, final int position) {
        // Only the text is bound; both listeners look the item up again when they run.
        holder.label.setText(items.get(position).getText());

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read from holder.getAdapterPosition() when clicked, not from the
                // position captured at bind time. A row that is being removed has none.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // The item's int id, turned into a string below to compare with the view tags.
                int tag = items.get(position).getId();

                // Every child is checked, so each container view carrying the id gets its own
                // dialog; untagged children are skipped.
                for (int i = 0, count = container.getChildCount(); i < count; i++) {
                    try {
                        if (container.getChildAt(i).getTag() != null) {

                            if (container.getChildAt(i).getTag().toString().equals(String.valueOf(tag))) {
                                TextStickerAdapter.showEditDialog(context, container.getChildAt(i), videoView, container);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The removal runs in a task posted to the current thread's message queue, after
                // this click has been handled.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // As in the label listener, the id comes from holder.getAdapterPosition() at
                        // run time. A second tap's task finds the row already removed.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        int tag = items.get(position).getId();
                        // Remove the views carrying this item's tag from both layers and drop the
                        // item. The loops run from the end, so a removal shifts no child still to
                        // be visited.
                        for (int i = container.getChildCount() - 1; i >= 0; i--) {
                            try {
                                // textLayer is scanned once for each container child; after the
                                // first pass no matching view remains there, so later passes
                                // remove nothing.
                                for (int j = TextAdd.textLayer.getChildCount() - 1; j >= 0; j--) {
                                    try {
                                        if (TextAdd.textLayer.getChildAt(j).getTag() != null) {
                                            if (TextAdd.textLayer.getChildAt(j).getTag().toString().equals(String.valueOf(tag))) {
                                                TextAdd.textLayer.removeView(TextAdd.textLayer.getChildAt(j));
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                if (container.getChildAt(i).getTag() != null) {
                                    if (container.getChildAt(i).getTag().toString().equals(String.valueOf(tag))) {
                                        container.removeView(container.getChildAt(i));
                                        // Once the container view is gone, the item with this id
                                        // is removed from textItems, the same index from
                                        // textPositions, and RecyclerView is told that row j has
                                        // gone.
                                        for (int j = 0; j < TextAdd.textItems.size(); j++) {
                                            if (TextAdd.textItems.get(j).getId() == tag) {
                                                TextAdd.textItems.remove(j);
                                                TextAdd.textPositions.remove(j);
                                                notifyItemRemoved(j);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Holds the row's text label and the image used as the delete control; the image has the id
     * drag_handle, but clicking it removes the overlay.
     */
    public class OverlayHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView label;

        public OverlayHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.layer_text);
            this.thumbnail = (ImageView) view.findViewById(R.id.drag_handle);
        }

    }

}
