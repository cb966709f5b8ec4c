/*
 * Stand-in for the bundled ffmpeg library's process helpers (see FfmpegLoader).
 */
package com.videolib.libffmpeg;

public class ProcessUtils {

    public static boolean isProcessCompleted(Process process) {
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
