package com.zalleto.main_data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Test media made and read with the machine's ffmpeg and ffprobe.
 */
public class Media {

    public static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        process.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + Arrays.toString(command));
        }
        return out.toByteArray();
    }

    /** A solid colour picture, such as "red", in the format its name gives. */
    public static File picture(File file, String color) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + color + ":s=160x160", "-frames:v", "1", file.getPath());
        return file;
    }

    /** An mp4 of the given length and colour, with a tone when withSound. */
    public static File video(File file, int seconds, String color, boolean withSound) throws Exception {
        file.getParentFile().mkdirs();
        ArrayList<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "color=c=" + color + ":s=160x160:d=" + seconds));
        if (withSound) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=d=" + seconds));
        }
        command.addAll(Arrays.asList("-pix_fmt", "yuv420p", file.getPath()));
        run(command.toArray(new String[0]));
        return file;
    }

    /** ffprobe's value of one entry, such as "format=duration" or "stream=width,height". */
    public static String probe(File file, String entries) throws Exception {
        return new String(run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1",
                file.getPath())).trim();
    }

    /** The RGB colour of one pixel of the frame shown at the given second. */
    public static int[] pixel(File video, double second, int x, int y) throws Exception {
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video.getPath(),
                "-frames:v", "1", "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        return new int[]{rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF};
    }
}
