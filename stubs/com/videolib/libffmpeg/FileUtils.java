/*
 * Stand-in for the bundled ffmpeg library's files (see FfmpegLoader): the frame, recording, sound
 * and output files of the app, the theme folders, and the ffmpeg to run (the machine's own).
 */
package com.videolib.libffmpeg;

import android.content.Context;

import java.io.File;

public class FileUtils {
    public static File frameFile;
    public static File tempAudioDir;
    public static File tempVideoDir;
    public static File outputDir;

    static void init(File root) {
        frameFile = new File(root, "frame.png");
        tempAudioDir = new File(root, ".music");
        tempVideoDir = new File(root, ".recording");
        outputDir = FfmpegPaths.videoDir;
        tempVideoDir.mkdirs();
    }

    public static String getFfmpegPath(Context context) {
        return "ffmpeg";
    }

    public static File getThemeDir(String themeName) {
        return new File(FfmpegPaths.tempDir, themeName);
    }

    public static void deleteThemeDir(String themeName) {
        deleteFile(getThemeDir(themeName));
    }

    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes the finished recording, keeping its folder for the next one.
     */
    public static void cleanUp() {
        File[] recordings = tempVideoDir.listFiles();
        if (recordings != null) {
            for (File recording : recordings) {
                deleteFile(recording);
            }
        }
    }
}
