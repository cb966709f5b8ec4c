/*
 * Lets the user place animated text overlays on a video, preview them, and record the screen while
 * they play, then joins that recording with the video's own sound in an ffmpeg process. On
 * creation the screen starts the video in mainVideoView and posts progressTicker, which shows and
 * hides overlays in textContainer by playback time. It also starts a background ffmpeg run that
 * extracts the sound to an mp3. The record button checks permissions, prepares the MediaRecorder
 * and asks for screen capture; onActivityResult then mirrors the screen into the recorder while
 * previewVideo plays and overlayTicker drives textLayer. When playback completes, the recording
 * stops and addMusicToVideo muxes the mp3 in, then opens VideoPlayAct with the output path.
 * textItems and textPositions are static lists that both tickers read by index, and textItems is
 * also handed to OverlayAdapter.
 */
package com.zalleto.main_data.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.exampleqwe.foldergallery.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hanks.htextview.base.HTextView;
import com.zalleto.main_data.adapter.OverlayAdapter;
import com.zalleto.main_data.adapter.TextStickerAdapter;
import com.zalleto.main_data.data.TextItem;
import com.videolib.libffmpeg.FfmpegLoader;
import com.videolib.libffmpeg.FileUtils;
import com.videolib.libffmpeg.LoadBinaryListener;
import com.videolib.libffmpeg.ProcessUtils;
import com.videolib.libffmpeg.exceptions.FfmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class TextAdd extends AppCompatActivity {
    /**
     * Request code for the screen-capture permission intent sent by startCapture and checked in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Overlay items shared with the adapters. Both tickers match each item to a view whose tag
     * equals String.valueOf(getId()).
     */
    public static ArrayList<TextItem> textItems = new ArrayList<>();
    /**
     * overlayTicker reads this list in parallel with textItems, at the same index, for the X and Y
     * of each overlay in textLayer. It must hold at least as many entries as textItems, or that
     * overlay's update throws and is skipped by the catch.
     */
    public static ArrayList<TextItem> textPositions = new ArrayList<>();
    /**
     * Overlay container drawn over previewVideo during preview and recording, as opposed to
     * textContainer, which sits over mainVideoView while editing.
     */
    public static RelativeLayout textLayer;
    public static VideoView mainVideoView;
    /**
     * Looked up by prepareRecorder with the display rotation to pick the recorder's orientation
     * hint.
     */
    private static final SparseIntArray rotationMap = new SparseIntArray();
    public static OverlayAdapter adapter;

    static {
        rotationMap.append(0, 90);
        rotationMap.append(1, 0);
        rotationMap.append(2, 270);
        rotationMap.append(3, 180);
    }

    /**
     * Overlays shown over mainVideoView while editing. progressTicker and the adapters built in
     * onCreate work on this container.
     */
    private RelativeLayout textContainer;
    private VideoView previewVideo;
    private LinearLayout controlBar;
    private Button styleButton;
    private RecyclerView optionList;
    private RelativeLayout recordingPanel;
    private ImageView recordToggle;
    private ImageView previewButton;
    /**
     * Interstitial ad built by loadInterstitialAd in onCreate and shown after a recording
     * finishes, if it has loaded by then.
     */
    private InterstitialAd interstitial;
    private YoYo.YoYoString currentAnimation;

    /**
     * Created while the activity is being constructed on the main thread, so it posts to the main
     * looper. onDestroy removes progressTicker from this handler.
     */
    final Handler mainHandler = new Handler();
    /**
     * Runs on the main thread once per second for as long as this screen exists: it reschedules
     * itself unconditionally until onDestroy removes it. It shows and hides the overlays in
     * textContainer against mainVideoView's position.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // VideoView.getCurrentPosition is in milliseconds and is compared directly with
            // getStartTime() and getEndTime(), so those must use the same unit.
            int position = mainVideoView.getCurrentPosition();
            for (int i = 0; i < textItems.size(); i++) {
                // Items whose getStartTime() has been reached are shown. When both this check and
                // the getEndTime() check below pass in one tick, the show is posted first and the
                // hide second. Because they run in that order on the same looper, the view ends the
                // tick invisible.
                if (textItems.get(i).getStartTime() <= position) {
                    // The index is copied into a final local so the posted runnable can read it.
                    // The item is looked up again when the runnable runs, not when it is posted.
                    final int finalI = i;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            int count = textContainer.getChildCount();
                            for (int x = 0; x < count; x++) {
                                try {
                                    // Overlay views are matched to items by tag: the tag text must
                                    // equal String.valueOf(getId()). Untagged children are skipped.
                                    if (textContainer.getChildAt(x).getTag() != null) {
                                        if (textContainer.getChildAt(x).getTag().toString().equals(String.valueOf(textItems.get(finalI).getId()))
                                                && textContainer.getChildAt(x).getVisibility() != View.VISIBLE) {
                                            textContainer.getChildAt(x).setVisibility(View.VISIBLE);
                                            textContainer.getChildAt(x).invalidate();
                                            ((HTextView) textContainer.getChildAt(x)).animateText(textItems.get(finalI).getText());
                                            // getAnimation() must return a Techniques value.
                                            // Otherwise the cast throws, and the catch below skips
                                            // this view for this tick.
                                            Techniques currentAnim = (Techniques) textItems.get(finalI).getAnimation();
                                            YoYo.AnimationComposer q = YoYo.with(currentAnim)
                                                    .duration(1200)
                                                    .repeat(0)
                                                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                                    .interpolate(new AccelerateDecelerateInterpolator());
                                            currentAnimation = q.playOn(textContainer.getChildAt(x));
                                            textContainer.getChildAt(x).setX(textItems.get(finalI).getX());
                                            textContainer.getChildAt(x).setY(textItems.get(finalI).getY());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                if (textItems.get(i).getEndTime() <= position) {
                    final int finalI = i;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            int count = textContainer.getChildCount();
                            for (int x = 0; x < count; x++) {
                                try {
                                    if (textContainer.getChildAt(x).getTag() != null) {
                                        if (textContainer.getChildAt(x).getTag().toString().equals(String.valueOf(textItems.get(finalI).getId()))) {
                                            textContainer.getChildAt(x).setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
            mainHandler.postDelayed(progressTicker, 1000);
        }
    };
    /**
     * Registered on the projection in onActivityResult. stopProjection unregisters it before
     * calling stop().
     */
    private ProjectionCallback projectionCallback;
    private MediaRecorder recorder;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private int screenDensity;
    /**
     * Set true both for a plain preview and for a real recording. overlayTicker reschedules itself
     * only while this is true, so clearing it ends the ticker after its current run.
     */
    private boolean isRecording = false;
    /**
     * Second main-thread handler, kept apart from mainHandler, that runs overlayTicker while
     * previewVideo plays.
     */
    final Handler overlayHandler = new Handler();
    /**
     * Drives textLayer in the same way that progressTicker drives textContainer, but against
     * previewVideo. It also reapplies each item's size, typeface, colors, shadow and textPositions
     * coordinates before animating, and resets the animator so the entrance starts from its
     * initial state.
     */
    Runnable overlayTicker = new Runnable() {
        @Override
        public void run() {
            int position = previewVideo.getCurrentPosition();
            for (int i = 0; i < textItems.size(); i++) {
                if (textItems.get(i).getStartTime() <= position) {
                    final int finalI = i;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            int count = textLayer.getChildCount();
                            for (int x = 0; x < count; x++) {
                                try {
                                    if (textLayer.getChildAt(x).getTag() != null) {
                                        if (textLayer.getChildAt(x).getTag().toString().equals(String.valueOf(textItems.get(finalI).getId()))
                                                && textLayer.getChildAt(x).getVisibility() != View.VISIBLE) {
                                            textLayer.getChildAt(x).setVisibility(View.VISIBLE);
                                            ((HTextView) textLayer.getChildAt(x)).setTextSize(textItems.get(finalI).getTextSize());
                                            ((HTextView) textLayer.getChildAt(x)).setTypeface(textItems.get(finalI).getTypeface());
                                            ((HTextView) textLayer.getChildAt(x)).setTextColor(textItems.get(finalI).getTextColor());
                                            ((HTextView) textLayer.getChildAt(x)).setBackgroundColor(textItems.get(finalI).getBackgroundColor());
                                            ((HTextView) textLayer.getChildAt(x)).setShadowLayer(16F, 0, 0, textItems.get(finalI).getShadowColor());
                                            textLayer.getChildAt(x).invalidate();
                                            textLayer.getChildAt(x).setX(textPositions.get(finalI).getX());
                                            textLayer.getChildAt(x).setY(textPositions.get(finalI).getY());
                                            ((HTextView) textLayer.getChildAt(x)).animateText(textItems.get(finalI).getText());
                                            Techniques currentAnim = (Techniques) textItems.get(finalI).getAnimation();
                                            currentAnim.getAnimator().reset(textLayer.getChildAt(x));
                                            YoYo.AnimationComposer q = YoYo.with(currentAnim)
                                                    .duration(1200)
                                                    .repeat(0)
                                                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                                    .interpolate(new AccelerateDecelerateInterpolator());
                                            currentAnimation = q.playOn(textLayer.getChildAt(x));
                                            textLayer.getChildAt(x).setX(textPositions.get(finalI).getX());
                                            textLayer.getChildAt(x).setY(textPositions.get(finalI).getY());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                if (textItems.get(i).getEndTime() <= position) {
                    final int finalI = i;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            int count = textLayer.getChildCount();
                            for (int x = 0; x < count; x++) {
                                try {
                                    if (textLayer.getChildAt(x).getTag() != null) {
                                        if (textLayer.getChildAt(x).getTag().toString().equals(String.valueOf(textItems.get(finalI).getId()))) {
                                            textLayer.getChildAt(x).setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
            // The tick that sees isRecording false does not reschedule, so onBackPressed and the
            // completion listener stop the ticker by clearing the flag.
            if (isRecording) {
                overlayHandler.postDelayed(overlayTicker, 1000);
            }
        }
    };
    /**
     * Matches the progress token that ffmpeg prints on stderr, for example time=00:01:02.50. The
     * \b anchors and fixed two-digit fields reject shorter forms.
     */
    private String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    /**
     * Converts the last time= token in a line into whole seconds and stores it in lastTotalSecond.
     * For time=00:01:02.50 the split gives 00, 01 and 02.50, so the total is 0*3600 + 1*60 + 2.5 =
     * 62.5, which is stored as 62. Lines without a token leave the stored value unchanged and
     * return it.
     */
    private int parseTime(String message) {
        Pattern timePattern = Pattern.compile(this.timePattern);
        Matcher durationMatcher = timePattern.matcher(message);
        if (!TextUtils.isEmpty(message) && message.contains("time=")) {
            // When a line holds several tokens, each one overwrites lastTotalSecond, so the last
            // one wins.
            while (durationMatcher.find()) {
                String duration = durationMatcher.group();
                int lastIndex = duration.lastIndexOf('=');
                String[] output = duration.substring(lastIndex + 1).split(":");
                String strhour = output[0];
                String strmin = output[1];
                String strsec = output[2];
                float f_hour = Float.valueOf(strhour);
                float f_min = Float.valueOf(strmin);
                float f_sec = Float.valueOf(strsec);
                float f_totalSec = f_hour * 3600 + f_min * 60 + f_sec;
                Log.e("time", "totalSecond:" + f_totalSec);
                lastTotalSecond = (int) f_totalSec;
            }
        } else {
            Log.e("time", "not contain time " + message);
            return lastTotalSecond;
        }
        return lastTotalSecond;
    }

    /**
     * Kept across calls and across ffmpeg runs, so a line with no time returns the previous run's
     * value. It starts at 0.
     */
    private int lastTotalSecond = 0;
    /**
     * Source video path from the "video_path" intent extra. The extraction command, mainVideoView
     * and previewVideo all read it.
     */
    private String videoPath = "";

    /**
     * Deletes files first and recurses into subdirectories, then deletes the directory itself,
     * because a directory can only be removed once it is empty. The return value reflects only
     * that final delete. Called on a plain file, it just deletes the file. A null listing, such as
     * an unreadable directory, skips straight to the final delete.
     */
    private boolean deleteRecursively(File directory) {
        if (directory.isDirectory()) {
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
            }
        }

        return directory.delete();
    }

    /**
     * Points previewVideo at the source video again, with a new MediaController, before each
     * preview or recording.
     */
    private void setupPreviewPlayer() {
        MediaController mediaController = new MediaController(this);
        previewVideo.setMediaController(mediaController);
        previewVideo.setVideoPath(videoPath);
    }

    /**
     * All tagged overlays are hidden first. overlayTicker animates only views that are not yet
     * visible, so every overlay replays its entrance from the start of the preview or recording.
     */
    private void hideOverlays() {
        int count = textLayer.getChildCount();
        for (int x = 0; x < count; x++) {
            try {
                if (textLayer.getChildAt(x).getTag() != null) {
                    textLayer.getChildAt(x).setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * On the first run there is no projection, so this only launches the system capture prompt;
     * onActivityResult then creates the projection and starts the recorder itself. Once a
     * projection exists, it is reused directly. The recorder must already be prepared, which
     * onToggleScreenShare does first.
     */
    private void startCapture() {
        if (mediaProjection == null) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE);
            return;
        }

        virtualDisplay = createVirtualDisplay();
        recorder.start();
    }

    /**
     * The 720x1280 size matches setVideoSize in prepareRecorder. recorder.getSurface() is only
     * valid after prepare() when the video source is SURFACE.
     */
    private VirtualDisplay createVirtualDisplay() {
        return mediaProjection.createVirtualDisplay("TextAdd",
                720, 1280, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                recorder.getSurface(), null, null);
    }

    /**
     * The MediaRecorder setters run in the order its state machine needs: source, output format,
     * output file and encoder settings, then prepare() last. The file written here is the one
     * addMusicToVideo reads as its video input. An IOException from prepare() is only logged.
     */
    private void prepareRecorder() {
        try {
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOutputFile(FileUtils.tempVideoDir + "/video.mp4");
            recorder.setVideoSize(720, 1280);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoEncodingBitRate(3000000);
            recorder.setVideoFrameRate(30);
            int orientation = rotationMap.get(getWindowManager().getDefaultDisplay().getRotation() + 90);
            recorder.setOrientationHint(orientation);
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The projection is stopped only when a virtual display was created. Calling this with no
     * display does nothing.
     */
    private void releaseDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            stopProjection();
        }
    }

    /**
     * Unregistering first keeps ProjectionCallback.onStop from running for this stop, where it
     * would stop the recorder again. Setting the field to null makes a second call only log.
     */
    private void stopProjection() {
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
        Log.i("TextAdd", "MediaProjection Stopped");
    }

    /**
     * Asks the library loader to load its binary before each ffmpeg run. The listener callbacks
     * are empty, so callers learn nothing about the outcome except through
     * FfmpegNotSupportedException.
     */
    private void loadFfmpeg() throws FfmpegNotSupportedException {
        FfmpegLoader ffmpeg = FfmpegLoader.getInstance(this);
        ffmpeg.loadBinary(new LoadBinaryListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Muxes the screen recording with the extracted sound on a background thread, while a
     * non-cancelable dialog shows ffmpeg's output lines. The output name includes
     * currentTimeMillis, so each run writes a new file in outputDir. Either branch below leaves an
     * empty file at that path before ffmpeg runs.
     */
    public void addMusicToVideo() {
        final File audio = new File(FileUtils.tempAudioDir, "audio.mp3");
        final File video = new File(FileUtils.outputDir, "status_video_" + System.currentTimeMillis() + ".mp4");
        if (video.exists()) {
            video.delete();
            try {
                video.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                video.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final Dialog progressDialog = new Dialog(this);
        progressDialog.setTitle("Adding Music");
        progressDialog.setContentView(R.layout.dialog_music_progress);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The status text view is looked up once on the main thread. The worker thread only
        // reaches it through posts to the main looper.
        final TextView statusText = (TextView) progressDialog.findViewById(R.id.statusText);
        Thread musicThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // -y overwrites the empty file created above. -c:v copy keeps the recorded video
                // stream as is, and the audio is re-encoded to AAC. The maps take video from the
                // recording and audio from the extracted mp3, and -shortest ends the output at the
                // shorter stream. A source with no sound leaves no mp3: then the recording alone
                // is copied to the output.
                String command[] = {FileUtils.getFfmpegPath(TextAdd.this), "-y", "-i", FileUtils.tempVideoDir + "/video.mp4", "-i", audio.getAbsolutePath(), "-c:v", "copy", "-c:a", "aac", "-map", "0:v:0", "-map", "1:a:0", "-shortest", video.getAbsolutePath()};
                if (!audio.exists()) {
                    command = new String[]{FileUtils.getFfmpegPath(TextAdd.this), "-y", "-i", FileUtils.tempVideoDir + "/video.mp4", "-c:v", "copy", video.getAbsolutePath()};
                }

                try {
                    loadFfmpeg();
                } catch (FfmpegNotSupportedException ffmpegNotSupportedException) {
                    ffmpegNotSupportedException.printStackTrace();
                }
                System.gc();
                Process process = null;

                try {
                    process = Runtime.getRuntime().exec(command);
                    // The outer loop repeats until ProcessUtils reports completion. The inner loop
                    // drains stderr, which is where ffmpeg writes its progress, until end of
                    // stream.
                    while (ProcessUtils.isProcessCompleted(process) == false) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            final String finalLine = line;
                            // Each line is posted to the main looper because statusText may only
                            // be changed there. parseTime also updates lastTotalSecond on that
                            // thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    statusText.setText(finalLine);
                                    Log.e("info", "...." + finalLine);

                                    float totalSecond = parseTime(finalLine);
                                    int progress = (int) ((totalSecond * 75) / 100);
                                    Log.e("progress", "...." + progress);
                                }
                            });
                        }
                    }
                    // Runs once the process has completed. It removes the recording, makes the new
                    // file visible to media apps through the scanner, and opens the result screen.
                    // The sound stays for the next recording on this screen; onDestroy removes it.
                    final boolean muxed = process.exitValue() == 0;
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.cleanUp();
                            progressDialog.dismiss();
                            // A failed mux leaves the empty file created above: it is removed
                            // and the failure shown instead of the result screen.
                            if (!muxed) {
                                video.delete();
                                Toast.makeText(TextAdd.this, "Adding Music Failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            MediaScannerConnection.scanFile(TextAdd.this,
                                    new String[]{video.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("TextAdd", "Scanned " + path);
                                        }
                                    });
                            Intent intent = new Intent(TextAdd.this, VideoPlayAct.class);
                            intent.putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath());
                            startActivity(intent);
                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                    // ffmpeg did not start. dismiss() may be called from this thread.
                    progressDialog.dismiss();
                } finally {
                    // Runs on every path, including a failed exec where process is still null.
                    ProcessUtils.destroyProcess(process);
                }

            }
        });
        musicThread.start();

    }

    /**
     * Builds a new interstitial with the ad unit id from resources and starts loading it. The
     * listener is attached after loadAd and its single override is empty.
     */
    public void loadInterstitialAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void a() {
            }
        });
    }

    /**
     * Does nothing if no ad has loaded yet, so a recording that finishes early shows no ad.
     */
    public void showInterstitialAd() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Handles only the capture-permission result. A denial undoes the flags, panel and playback
     * state set by onToggleScreenShare.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                previewVideo.pause();
                recordingPanel.setVisibility(View.GONE);
                mainVideoView.setVisibility(View.VISIBLE);
                return;
            }
            // On approval, everything below runs 500 ms later on the main looper.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Order matters: the projection and its callback come first, then the virtual
                    // display is mirrored into the prepared recorder's surface, and the recorder
                    // starts before preview playback and overlayTicker. That way the overlays'
                    // entrances fall inside the recording.
                    projectionCallback = new ProjectionCallback();
                    mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                    mediaProjection.registerCallback(projectionCallback, null);
                    virtualDisplay = createVirtualDisplay();
                    recorder.start();
                    isRecording = true;
                    overlayHandler.post(overlayTicker);
                    previewVideo.requestFocus();
                    previewVideo.start();
                    // At the end of playback the recorder is stopped and reset to its initial
                    // state, so the next prepareRecorder can configure it again. The display and
                    // projection are released, the editing UI is restored, the mux starts and the
                    // ad is shown. Any exception here is swallowed.
                    previewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                recorder.stop();
                                recorder.reset();
                                Log.v("TextAdd", "Stopping Recording");
                                releaseDisplay();
                                isRecording = false;
                                recordingPanel.setVisibility(View.GONE);
                                mainVideoView.setVisibility(View.VISIBLE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                addMusicToVideo();
                                showInterstitialAd();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * While the preview or recording panel is up, back ends it instead of leaving. The UI and
     * isRecording are restored before the recorder is touched, so they still take effect when
     * stop() throws, as MediaRecorder does when the preview button started playback without a
     * recording.
     */
    @Override
    public void onBackPressed() {
        if (recordingPanel.getVisibility() == View.VISIBLE) {
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                isRecording = false;
                previewVideo.pause();
                recordingPanel.setVisibility(View.GONE);
                mainVideoView.setVisibility(View.VISIBLE);
                recorder.stop();
                recorder.reset();
                Log.v("TextAdd", "Stopping Recording");
                releaseDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When leaving the screen, the extracted sound is deleted before the default back
            // handling.
            deleteRecursively(FileUtils.tempAudioDir);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textadd);
        // textItems and textPositions are static, so items from an earlier instance would
        // otherwise reappear here.
        textItems.clear();
        textPositions.clear();
        // Posted before the views are looked up, but a post runs only after onCreate returns, so
        // mainVideoView is set by the first tick.
        mainHandler.post(progressTicker);
        loadInterstitialAd();
        videoPath = getIntent().getStringExtra("video_path");
        mainVideoView = (VideoView) findViewById(R.id.mainVideoView);
        textContainer = (RelativeLayout) findViewById(R.id.textContainer);
        controlBar = (LinearLayout) findViewById(R.id.control_bar);
        styleButton = (Button) findViewById(R.id.addStyle);
        optionList = (RecyclerView) findViewById(R.id.optionList);
        recordingPanel = (RelativeLayout) findViewById(R.id.recordingPanel);
        previewVideo = (VideoView) findViewById(R.id.previewVideo);
        textLayer = (RelativeLayout) findViewById(R.id.textLayer);
        previewButton = (ImageView) findViewById(R.id.previewvideoButton);
        MediaController mediaController = new MediaController(this);
        mainVideoView.setMediaController(mediaController);
        mainVideoView.setVideoPath(videoPath);
        mainVideoView.requestFocus();
        mainVideoView.start();
        // The static adapter is built over textItems, textContainer and mainVideoView. It is
        // wrapped so that its rows fade in over 1000 ms.
        adapter = new OverlayAdapter(this, textItems, textContainer, mainVideoView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        optionList.setLayoutManager(mLayoutManager);
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setDuration(1000);
        optionList.setAdapter(animationAdapter);

        // Opens a dialog listing text styles, backed by a TextStickerAdapter that works on
        // textContainer and mainVideoView. When the dialog closes, the overlay list is refreshed
        // from textItems to pick up any change made while it was open.
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog menuDialog = new Dialog(TextAdd.this);
                menuDialog.setTitle("Select Animation Style");
                menuDialog.setContentView(R.layout.dialog_recycler_list);
                RecyclerView recycler = (RecyclerView) menuDialog.findViewById(R.id.itemList);
                TextStickerAdapter styleAdapter = new TextStickerAdapter(TextAdd.this, textContainer, mainVideoView);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(new DefaultItemAnimator());
                recycler.setAdapter(styleAdapter);
                menuDialog.show();
                menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Plays the preview without recording. isRecording is set only so that overlayTicker keeps
        // rescheduling, and no recorder or projection is involved. seekTo(0) starts playback from
        // the beginning so that the overlays' start times line up.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlays();
                mainVideoView.pause();
                setupPreviewPlayer();

                recordingPanel.setVisibility(View.VISIBLE);
                mainVideoView.setVisibility(View.GONE);
                isRecording = true;
                overlayHandler.post(overlayTicker);
                previewVideo.requestFocus();
                previewVideo.seekTo(0);
                previewVideo.start();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Density passed to the virtual display so the mirrored screen keeps the device's scale.
        screenDensity = metrics.densityDpi;
        recorder = new MediaRecorder();

        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        recordToggle = (ImageView) findViewById(R.id.recordButton);
        recordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlays();
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
                // both permissions are granted. Request code 10 is the one that
                // onRequestPermissionsResult handles.
                if (ContextCompat.checkSelfPermission(TextAdd.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        + ContextCompat.checkSelfPermission(TextAdd.this, android.Manifest.permission.RECORD_AUDIO) != 0) {
                    // PERMISSION NOT ALLOWED, REQUEST IT
                    if (ActivityCompat.shouldShowRequestPermissionRationale(TextAdd.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(TextAdd.this, android.Manifest.permission.RECORD_AUDIO)) {
                        Snackbar.make(findViewById(android.R.id.content), R.string.msg_permission_record, Snackbar.LENGTH_INDEFINITE)
                                .setAction("ENABLE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityCompat.requestPermissions(TextAdd.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.RECORD_AUDIO},
                                                10);
                                    }
                                })
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(TextAdd.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO},
                                10);
                    }
                } else {
                    // PERMISSION ALLOWED
                    onToggleScreenShare(v);
                }
            }
        });

        // Extracts the source video's sound at screen creation, so it is ready when
        // addMusicToVideo runs. -vn drops the video stream, and the audio is written as 44.1 kHz
        // stereo mp3 at 256k into tempAudioDir, created first with mkdirs. ffmpeg's output is only
        // logged.
        Thread musicThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File audio = new File(FileUtils.tempAudioDir, "audio.mp3");
                FileUtils.tempAudioDir.mkdirs();
                String command[] = {FileUtils.getFfmpegPath(TextAdd.this), "-i", videoPath, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", audio.getAbsolutePath()};

                try {
                    loadFfmpeg();
                } catch (FfmpegNotSupportedException ffmpegNotSupportedException) {
                    ffmpegNotSupportedException.printStackTrace();
                }
                System.gc();
                Process process = null;

                try {
                    process = Runtime.getRuntime().exec(command);
                    while (ProcessUtils.isProcessCompleted(process) == false) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            Log.e("progress", "...." + line);


                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    ProcessUtils.destroyProcess(process);
                }

            }
        });
        musicThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the capture session if this screen goes away mid-recording, then the recorder,
        // the ticker and the extracted sound.
        stopProjection();
        recorder.release();
        mainHandler.removeCallbacks(progressTicker);
        deleteRecursively(FileUtils.tempAudioDir);
    }

    /**
     * For request code 10, both results must be 0 for the sum to equal PERMISSION_GRANTED, and
     * recording then starts as if the button had been tapped. Otherwise a snackbar offers to open
     * this app's system settings page, in a new task that is kept out of history and recents.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                if (grantResults.length > 0
                        && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onToggleScreenShare(recordToggle);
                } else {
                    Snackbar.make(findViewById(android.R.id.content), R.string.msg_permission_record, Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
                return;
            }
        }
    }

    /**
     * Blocks touches and switches to full screen for the capture. The preview player and recorder
     * are set up before startCapture, because onActivityResult starts the recorder without
     * preparing it. The flags are cleared again on denial, on back and on completion.
     */
    public void onToggleScreenShare(View view) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mainVideoView.pause();
        setupPreviewPlayer();
        prepareRecorder();
        recordingPanel.setVisibility(View.VISIBLE);
        mainVideoView.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startCapture();
    }

    /**
     * Handles a projection that stops from outside this activity. Clearing mediaProjection before
     * releaseDisplay makes stopProjection skip a second unregister and stop, and only log.
     */
    private class ProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            recorder.stop();
            recorder.reset();
            Log.v("TextAdd", "Recording Stopped");
            mediaProjection = null;
            releaseDisplay();
        }
    }

}
