/*
 * Stand-in for the bundled ffmpeg library's load listener (see FfmpegLoader).
 */
package com.videolib.libffmpeg;

public interface LoadBinaryListener {
    void onStart();

    void onSuccess();

    void onFailure();
}
