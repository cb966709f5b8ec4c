package com.exampleqwe.foldergallery;

/**
 * Told of CreateVideoService's work: making the theme's frames, encoding, and the finished video.
 * Progress runs from 0 to 100.
 */
public interface ProgressListener {
    void onPrepareProgress(float progress);

    void onCreateProgress(float progress);

    void onVideoReady(String path);
}
