/*
 * Binds a list of VideoItem to rows inflated from item_video. Each row shows the title, the length
 * formatted by FfmpegPaths.formatTime, and the date in the default date-time format. Tapping a row
 * starts VideoPlayAct with the file path as EXTRA_TEXT; the Add Text control starts TextAdd with
 * the path as "video_path". The adapter keeps the caller's list itself, so the owner's changes
 * show once it notifies the adapter.
 */
package com.zalleto.main_data.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exampleqwe.foldergallery.R;
import com.videolib.libffmpeg.FfmpegPaths;
import com.zalleto.main_data.activity.TextAdd;
import com.zalleto.main_data.activity.VideoPlayAct;
import com.zalleto.main_data.data.VideoItem;
import com.zalleto.main_data.util.ActivityLauncher;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One row for each video: its title, length and date. A tap plays it; "Add Text" opens it in
 * TextAdd.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    private final LayoutInflater inflater;
    private final ArrayList<VideoItem> videos;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.inflater = LayoutInflater.from(context);
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(inflater.inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // video is final so the click listeners below can capture it. Each bind replaces the
        // listeners of a recycled row, so a tap uses that row's current video.
        final VideoItem video = videos.get(position);
        holder.title.setText(video.title);
        holder.duration.setText(FfmpegPaths.formatTime(video.duration));
        // dateTaken is in ms since the epoch, so it goes straight into Date; the text follows the
        // device's default locale.
        holder.date.setText(DateFormat.getDateTimeInstance().format(new Date(video.dateTaken)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), VideoPlayAct.class);
                intent.putExtra(Intent.EXTRA_TEXT, video.path);
                ActivityLauncher.launch(v, intent);
            }
        });
        holder.addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TextAdd.class);
                intent.putExtra("video_path", video.path);
                ActivityLauncher.launch(v, intent);
            }
        });
    }

    /**
     * Finds the row's views once, when the row is inflated, so rebinding a recycled row does not
     * search the view tree again.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView duration;
        private final TextView date;
        private final View addText;

        public VideoHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            duration = (TextView) itemView.findViewById(R.id.duration);
            date = (TextView) itemView.findViewById(R.id.date);
            addText = itemView.findViewById(R.id.add_text);
        }
    }
}
