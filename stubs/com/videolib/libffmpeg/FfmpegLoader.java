/*
 * Stand-in for the bundled ffmpeg library's loader (the library ships its own ffmpeg build, which
 * no registry here serves). It uses the machine's ffmpeg (Debian's package) instead: loadBinary
 * checks that it runs.
 */
package com.videolib.libffmpeg;

import android.content.Context;

import com.videolib.libffmpeg.exceptions.FfmpegNotSupportedException;

import java.io.IOException;

public class FfmpegLoader {
    private static FfmpegLoader instance;
    private final Context context;

    private FfmpegLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FfmpegLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegLoader(context);
        }
        return instance;
    }

    public void loadBinary(LoadBinaryListener listener) throws FfmpegNotSupportedException {
        listener.onStart();
        try {
            Process process = new ProcessBuilder(FileUtils.getFfmpegPath(context), "-version")
                    .redirectErrorStream(true).start();
            while (process.getInputStream().read() != -1) {
                // drains the version text
            }
            if (process.waitFor() == 0) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        } catch (IOException e) {
            throw new FfmpegNotSupportedException("ffmpeg cannot be started: " + e.getMessage());
        } catch (InterruptedException e) {
            listener.onFailure();
        }
    }
}
