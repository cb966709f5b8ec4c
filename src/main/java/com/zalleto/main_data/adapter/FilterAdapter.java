/*
 * Shows a row of selectable frame images, one per entry in resourceIds, each loaded with Glide and
 * checked when it matches the frame MainActivity holds. Tapping a row stores its id through
 * activity.setFrame and redraws the previously and newly selected rows. Unless the entry is -1, it
 * then takes the drawable from BitmapFactory, scales it to MyApplication's output size and writes
 * it as a PNG to FileUtils.frameFile. The selection itself lives in the activity; selectedPosition
 * only tracks which row to redraw.
 */
package com.zalleto.main_data.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.R;
import com.zalleto.main_data.activity.MainActivity;
import com.zalleto.main_data.util.BitmapEffects;
import com.videolib.libffmpeg.FileUtils;

import java.io.FileOutputStream;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    MainActivity activity;
    private MyApplication app;
    private LayoutInflater inflater;
    private RequestManager requestManager;

    /**
     * Entry 0 is -1, which is compared with activity.getFrame() like any other id but is never
     * decoded or written to the frame file; the 15 entries set getItemCount.
     */
    private int[] resourceIds = {
            -1,
            2130837628,
            2130837636,
            2130837637,
            2130837638,
            2130837639,
            2130837640,
            2130837641,
            2130837642,
            2130837643,
            2130837629,
            2130837630,
            2130837633,
            2130837634,
            2130837635};

    public FilterAdapter(MainActivity activity) {
        this.activity = activity;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.requestManager = Glide.with(activity);
    }

    public int getResourceId(int position) {
        return resourceIds[position];
    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FilterHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(2130968639, parent, false);
        return new FilterHolder(v);
    }

    /**
     * Row last chosen through this adapter; it starts at 0 and changes only on a tap, and it is
     * used to tell RecyclerView which old row to redraw.
     */
    int selectedPosition = 0;

    public void bindHolder(final FilterHolder holder, final int position) {
        final int resourceId = getResourceId(position);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

        Glide.with(app).load(Integer.valueOf(resourceId)).into(holder.image);

        // The checkbox follows the activity's frame, not selectedPosition, so a recycled holder is
        // reset on every bind.
        holder.checkBox.setChecked(resourceId == activity.getFrame());

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the frame already chosen does nothing, so the file is not rewritten.
                if (resourceId == activity.getFrame()) return;
                activity.setFrame(resourceId);

                // Both the old and the new row are rebound so their checkboxes read getFrame
                // again; selectedPosition is updated only afterwards because its old value is
                // needed first.
                notifyItemChanged(selectedPosition);
                notifyItemChanged(position);
                selectedPosition = position;

                // For -1 the frame file is not rewritten.
                if (resourceId != -1) {

                    // The old file is removed before writing; if decoding, scaling or writing
                    // throws, the exception is ignored and the deleted file is not replaced.
                    FileUtils.deleteFile(FileUtils.frameFile);

                    // Write the frame, scaled to the output size, as a PNG
                    try {

                        Bitmap bitmap = BitmapEffects.scale(BitmapFactory.decodeResource(activity.getResources(), resourceId), MyApplication.outputWidth, MyApplication.outputHeight);

                        FileOutputStream out = new FileOutputStream(FileUtils.frameFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();

                        bitmap.recycle();
                        System.gc();

                    } catch (Exception e) {

                    }
                }

            }
        });
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private ImageView image;
        private TextView title;
        private View selectButton;
        private View root;

        public FilterHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.name);
            selectButton = itemView.findViewById(R.id.selected_button);
            root = itemView;
        }
    }
}
