/*
 * Runs on the IntentService worker thread. It first makes sure the current theme's frames exist
 * through ImageCreatorService.createImages, then loads the ffmpeg binary. Once the binary loads,
 * it runs ffmpeg on the numbered JPEGs at FRAME_RATE frames per second. The process output is
 * searched for time= stamps to report encoding progress. After a zero exit, the file goes to the
 * media scanner and onVideoReady receives its path; failures are only logged.
 */
package com.zalleto.main_data.service;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.ProgressListener;
import com.videolib.libffmpeg.FfmpegLoader;
import com.videolib.libffmpeg.FfmpegPaths;
import com.videolib.libffmpeg.FileUtils;
import com.videolib.libffmpeg.LoadBinaryListener;
import com.videolib.libffmpeg.ProcessUtils;
import com.videolib.libffmpeg.exceptions.FfmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the current theme's frames, with the frame file laid over them when the extra "frame" is
 * not -1, into a new mp4 in FfmpegPaths.videoDir, reporting to the application's progress
 * listener, then stops itself.
 */
public class CreateVideoService extends IntentService {
    /**
     * Matches ffmpeg's progress stamp, such as time=00:01:05.40, capturing the hours, the minutes,
     * and the seconds with their fraction.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d\\d):(\\d\\d\\.\\d+)");

    public CreateVideoService() {
        super("CreateVideoService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final MyApplication app = MyApplication.getInstance();
        // Called directly rather than through the service, so the theme's frames are complete
        // before encoding starts; it returns at once when they already are.
        ImageCreatorService.createImages(app, app.currentTheme);
        try {
            FfmpegLoader.getInstance(this).loadBinary(new LoadBinaryListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    createVideo(app, intent.getIntExtra("frame", -1) != -1);
                }

                @Override
                public void onFailure() {
                    Log.e("CreateVideoService", "ffmpeg does not run");
                }
            });
        } catch (FfmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void createVideo(MyApplication app, boolean withFrame) {
        // Video length in seconds comes from the frame count. Three photos give 3*20 + 2*10 = 80
        // frames, and 80 / 10 = 8 seconds.
        float seconds = (float) app.selectedImages.size() / ImageCreatorService.FRAME_RATE;
        File video = new File(FfmpegPaths.videoDir, "video_" + System.currentTimeMillis() + ".mp4");
        // -y overwrites any existing output. The input is the theme folder's image sequence
        // 00000.jpg, 00001.jpg and so on, read at FRAME_RATE.
        ArrayList<String> command = new ArrayList<>(Arrays.asList(FileUtils.getFfmpegPath(this), "-y",
                "-framerate", String.valueOf(ImageCreatorService.FRAME_RATE),
                "-i", new File(FileUtils.getThemeDir(app.getCurrentThemeName()), "%05d.jpg").getAbsolutePath()));
        if (withFrame) {
            // The frame file becomes the second input, and overlay draws it over the photos from
            // the top-left corner.
            command.addAll(Arrays.asList("-i", FileUtils.frameFile.getAbsolutePath(), "-filter_complex", "overlay"));
        }
        // libx264 with yuv420p gives an mp4 that common players open; ultrafast trades file size
        // for speed.
        command.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", video.getAbsolutePath()));

        Process process = null;
        try {
            // Error output is merged into standard output because ffmpeg writes its progress lines
            // there. Reading that one stream to the end keeps the process from blocking on a full
            // pipe.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher time = TIME.matcher(line);
                ProgressListener listener = app.getProgressListener();
                if (time.find() && listener != null) {
                    // Elapsed video time in seconds: time=00:00:04.50 gives 4.5, and 100 * 4.5 / 8
                    // = 56.25 percent for an 8-second video. min keeps overshooting stamps at 100.
                    float done = Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                            + Float.parseFloat(time.group(3));
                    listener.onCreateProgress(Math.min(100f, 100f * done / seconds));
                }
            }
            // A non-zero exit stops here, so neither the scanner nor onVideoReady runs.
            if (process.waitFor() != 0) {
                Log.e("CreateVideoService", "ffmpeg failed on " + video);
                return;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs on every path, so the ffmpeg process is cleaned up after success, failure or an
            // exception.
            ProcessUtils.destroyProcess(process);
        }
        // Scanning adds the new file to the media store, so gallery apps can list it.
        MediaScannerConnection.scanFile(this, new String[]{video.getAbsolutePath()}, null, null);
        ProgressListener listener = app.getProgressListener();
        if (listener != null) {
            listener.onVideoReady(video.getAbsolutePath());
        }
    }
}
