/*
 * Stand-in for the bundled ffmpeg library's exception (see ../FfmpegLoader): no ffmpeg can be
 * started on this machine.
 */
package com.videolib.libffmpeg.exceptions;

public class FfmpegNotSupportedException extends Exception {

    public FfmpegNotSupportedException(String message) {
        super(message);
    }
}
