/*
 * Plays one video file, whose path arrives as the launching intent's EXTRA_TEXT, in a custom video
 * view with a seek bar, time labels, a fading play overlay, share buttons and ads. onCreate wires
 * things up in order: ads, view lookup, the video source, listeners, then clearing the FfmpegPaths
 * cache directories, and it posts a delayed rate prompt. One main-thread Handler drives a 100 ms
 * progress runnable that copies the player position into the seek bar and labels. The view's
 * play/pause callbacks, seek bar touches and completion start or stop that runnable, and the
 * progressStopped flag halts it after completion. onDestroy stops playback and clears every
 * pending message on that handler.
 */
package com.zalleto.main_data.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalleto.main_data.util.ActivityLauncher;
import com.zalleto.main_data.view.MyVideoView;
import com.videolib.libffmpeg.FfmpegPaths;

import java.io.File;

/**
 * The activity is its own click, seek bar and play/pause listener, so every control routes into
 * the methods below.
 */
public class VideoPlayAct extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MyVideoView.PlayPauseListener {
    private AdView adView;

    private TextView currentTimeText;
    /**
     * Grows by 100 on each updater tick while progress is running; it is boxed, so each += creates
     * a new Long.
     */
    private Long elapsedMillis = Long.valueOf(0L);
    private TextView facebookButton;
    private TextView instagramButton;
    private ImageView playOverlay;
    private TextView durationText;
    /**
     * Created while the activity is built on the main thread, so posted runnables may touch views;
     * the progress updater and the rate prompt share it.
     */
    private Handler handler = new Handler();
    private InterstitialAd interstitialAd;
    /**
     * Set on completion and cleared when a click restarts playback; while it is true the updater
     * neither refreshes nor reposts itself.
     */
    private boolean progressStopped;
    private Runnable progressUpdater = new Runnable() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void run() {

            // Each tick reposts itself 100 ms later, so either one removeCallbacks or a true flag
            // ends the loop.
            if (!progressStopped) {
                currentPosition = videoView.getCurrentPosition();
                elapsedMillis += 100;

                currentTimeText.setText(FfmpegPaths.formatTime(videoView.getCurrentPosition()));
                durationText.setText(FfmpegPaths.formatTime(videoView.getDuration()));
                // The seek bar's max is the duration in ms (set in onPrepared), so the position in
                // ms maps straight onto progress.
                seekBar.setProgress(currentPosition);
                handler.postDelayed(this, 100);
            }
        }
    };
    private SeekBar seekBar;
    private Toolbar toolbar;
    private TextView whatsappButton;
    private MyVideoView videoView;
    private String videoPath;
    private File videoFile;
    /**
     * Latest playback position in ms, copied from the video view by each updater tick.
     */
    private int currentPosition;

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. A null
     * listing (not a directory, or unreadable) skips straight to deleting directory itself. Child
     * results are ignored, so the return value reports only the top-level delete.
     */
    private boolean deleteRecursive(File directory) {
        if (directory.isDirectory()) {
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        deleteRecursive(child);
                    } else {
                        child.delete();
                    }
                }
            }
        }
        return directory.delete();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * is the only path that returns false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {

        boolean bool;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            bool = true;
        } catch (PackageManager.NameNotFoundException e) {

            bool = false;
        }
        return bool;
    }

    /**
     * Loads the banner into the layout's adView and starts loading an interstitial;
     * showInterstitialAd displays that interstitial later, but only once it has loaded.
     */
    private void initAds() {

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.CustomMuxic_IntrestialId1));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(interstitialRequest);
        this.interstitialAd.setAdListener(
                new AdListener() {
                    @Override
                    public void a() {
                    }
                }
        );
    }

    /**
     * Each time the player opens, the temp, image, audio and video cache directories held by
     * FfmpegPaths are deleted with their contents; initDirectories is given the app directory
     * before any of them is read.
     */
    private void initFfmpeg() {
        FfmpegPaths.initDirectories(MyApplication.getInstance().appDirectory.toString());
        deleteRecursive(FfmpegPaths.tempDir);
        deleteRecursive(FfmpegPaths.imageCacheDir);
        deleteRecursive(FfmpegPaths.audioCacheDir);
        deleteRecursive(FfmpegPaths.videoCacheDir);
    }

    /**
     * Must run after setContentView and before setupToolbar and setupListeners, which dereference
     * these fields.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        videoView = (MyVideoView) findViewById(R.id.videoView);
        currentTimeText = (TextView) findViewById(R.id.currentTimeText);
        durationText = (TextView) findViewById(R.id.durationText);
        playOverlay = (ImageView) findViewById(R.id.playOverlay);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        whatsappButton = (TextView) findViewById(R.id.whatsappButton);
        facebookButton = (TextView) findViewById(R.id.facebookButton);
        instagramButton = (TextView) findViewById(R.id.instagramButton);
    }


    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // The launching intent must carry the file path as EXTRA_TEXT, because a null extra makes
        // new File throw NullPointerException. videoFile is what both share actions stream.
        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        videoFile = new File(videoPath);
        videoView.setVideoPath(this.videoPath);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar; the up arrow reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }


    private void setupListeners() {
        videoView.setOnPlayPauseListner(this);
        // On prepare the player jumps to 100 ms and the seek bar range becomes 0 to duration in
        // ms. A MediaPlayer call in the wrong state throws IllegalStateException, which is logged
        // and skips the remaining steps.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                try {
                    player.seekTo(100);
                    seekBar.setMax(player.getDuration());
                    scaleProgress(player.getDuration(), player.getDuration());

                    currentTimeText.setText(FfmpegPaths.formatTime(player.getCurrentPosition()));
                    durationText.setText(FfmpegPaths.formatTime(player.getDuration()));// whole time

                } catch (IllegalStateException e) {

                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.pauseButton).setOnClickListener(this);
        findViewById(R.id.shareButton).setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        playOverlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // On completion the updater is halted both by the flag and by removing any pending tick,
        // and both labels show the full duration.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


            @Override
            public void onCompletion(MediaPlayer player) {
                progressStopped = true;
                handler.removeCallbacks(progressUpdater);
                currentTimeText.setText(FfmpegPaths.formatTime(player.getDuration()));// dynamic time

                durationText.setText(FfmpegPaths.formatTime(player.getDuration()));// whole time

            }
        });

    }



  /**
   * The prompt appears only while the Liked key in the Like_app preferences is false. It is not
   * cancelable, so back presses and outside taps don't close it and the user must pick a button.
   */
  private void showRateDialog() {
    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Like_app", MODE_PRIVATE);
    if (!sharedPreferences.getBoolean("Liked", false)) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Do You Like Our app?\nPlease Give Rate on app");
        builder.setTitle("Confirm");
        builder.setPositiveButton("Let's Rate", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String packageName = getApplicationContext().getPackageName();
                try {
                    // The market: scheme opens a store app; if no activity handles it,
                    // ActivityNotFoundException falls back to the web store page.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                // Liked is saved after either link opens, so the prompt never shows again, and
                // commit writes it synchronously. Later only dismisses, so the prompt returns on
                // the next onCreate.
                SharedPreferences.Editor editor = getSharedPreferences("Like_app", MODE_PRIVATE).edit();
                editor.putBoolean("Liked", true);
                editor.commit();

            }
        });
        builder.setNegativeButton("Later ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // getButton returns the buttons only after show has built them, so the colouring must
        // follow show.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}

    // Converts a percentage of the duration (in ms) to whole seconds, expressed in ms.
    public int scaleProgress(int percent, int duration) {
        // The duration is divided by 1000 with integer division first, dropping leftover ms:
        // percent 50 and duration 10500 give 10 s, then 0.5 × 10 = 5, returned as 5000.
        return 1000 * ((int) (percent / 100.0D * (duration / 1000)));
    }
    /**
     * Does nothing when the interstitial was never created or has not finished loading.
     */
    public void showInterstitialAd() {
        if ((this.interstitialAd != null) && (this.interstitialAd.isLoaded())) {
            this.interstitialAd.show();
        }
    }
    /**
     * Sends the file as video/mp4 together with a store-link text, limited to one package. When
     * that package is missing, a toast names appName and nothing is launched.
     */
    public void shareVideoTo(String packagename, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "Try it Now https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(this.videoFile));

        if (isPackageInstalled(packagename, this)) {
            intent.setPackage(packagename);
            startActivity(Intent.createChooser(intent, "Share Video"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showControls() {
        // Paused state: pending progress ticks are dropped so the labels and seek bar freeze, and
        // the overlay fades in over 500 ms; fillAfter keeps it fully opaque afterwards.
        if (handler != null && progressUpdater != null)
            handler.removeCallbacks(progressUpdater);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);

        playOverlay.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

                playOverlay.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    @Override
    public void hideControls() {
        // Restarts the 100 ms updater and fades the overlay out, setting it INVISIBLE at the end
        // so it no longer covers the video.
        scheduleProgressUpdate();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setFillAfter(true);
        this.playOverlay.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                playOverlay.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                playOverlay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Removing before posting keeps at most one tick queued, however often this is called.
     */
    public void scheduleProgressUpdate() {
        try {
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.postDelayed(this.progressUpdater, 100L);
    }

    /**
     * super.onBackPressed finishes this activity. The list activity is then launched with
     * CLEAR_TOP and the EXTRA_FROM_VIDEO flag, and an interstitial shows if one has loaded.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, AllVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_FROM_VIDEO", true);
        ActivityLauncher.launch(toolbar, intent);
        showInterstitialAd();
    }

    /**
     * Share buttons go through shareVideoTo with a fixed package, while the generic share button
     * offers any app. The video, the pause button and the overlay all toggle playback.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.facebookButton:
                shareVideoTo("com.facebook.katana", "Facebook");
                break;
            case R.id.instagramButton:
                shareVideoTo("com.instagram.android", "Instagram");
                break;
            case R.id.whatsappButton:
                shareVideoTo("com.whatsapp", "Whatsapp");
                break;
            case R.id.shareButton:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(this.videoFile));
                startActivity(Intent.createChooser(intent, "Share Video"));
                break;
            case R.id.videoView:
            case R.id.pauseButton:
            case R.id.playOverlay:
                if (this.videoView.isPlaying()) {
                    this.videoView.pause();
                } else {
                    this.videoView.start();
                    // Only starting playback clears progressStopped, which lets the updater run
                    // again after completion.
                    this.progressStopped = false;
                }
                break;
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before initAds and findViews, and the views must be
        // found before setupToolbar and setupListeners use them.
        setContentView(R.layout.activity_video_play);
        initAds();
        findViews();
        setupToolbar();
        setupListeners();
        initFfmpeg();
        // The rate prompt is posted to the main looper 2000 ms after creation. onDestroy removes
        // it when the player closes first.
        handler.postDelayed(new Runnable() {
            public void run() {
                VideoPlayAct.this.showRateDialog();
            }
        }, 2000);
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        // Playback stops and the updater and the rate prompt are removed before super, so no tick
        // reads the video view and no dialog opens afterwards.
        this.videoView.stopPlayback();
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow behaves like back; super is still called and its result returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The video pauses whenever the activity pauses, but onResume resumes only the banner, so
     * playback waits for a tap.
     */
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
        this.videoView.pause();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * Progress ticks stop while the thumb is dragged, so the updater doesn't pull it back to the
     * playing position.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
        // The seek target is the progress value itself, in ms because the bar's max is the
        // duration. Ticks resume only if the player is still playing; while paused, the labels
        // keep their old values.
        this.currentPosition = scaleProgress(seekBar.getProgress(), this.videoView.getDuration());
        this.videoView.seekTo(seekBar.getProgress());
        if (this.videoView.isPlaying()) {
            scheduleProgressUpdate();
        }
    }
}
