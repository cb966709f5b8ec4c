package com.zalleto.main_data.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener to show the controls when paused and to hide them when
 * started.
 */
public class MyVideoView extends VideoView {
    private PlayPauseListener listener;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(PlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.showControls();
        }
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.hideControls();
        }
    }

    public interface PlayPauseListener {
        void showControls();

        void hideControls();
    }
}
