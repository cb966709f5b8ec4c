/*
 * Stand-in for the bundled ffmpeg library's folders (see FfmpegLoader): the folders of the app's
 * videos and caches under the app's directory, and the time format of the players.
 */
package com.videolib.libffmpeg;

import java.io.File;
import java.util.Locale;

public class FfmpegPaths {
    public static File videoDir;
    public static File tempDir;
    public static File imageCacheDir;
    public static File audioCacheDir;
    public static File videoCacheDir;

    public static void initDirectories(String appDirectory) {
        File root = new File(appDirectory);
        videoDir = new File(root, "Videos");
        tempDir = new File(root, ".temp");
        imageCacheDir = new File(root, ".images");
        audioCacheDir = new File(root, ".audio");
        videoCacheDir = new File(root, ".video");
        videoDir.mkdirs();
        FileUtils.init(root);
    }

    /**
     * 65000 ms gives "01:05", 3725000 ms "1:02:05".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
