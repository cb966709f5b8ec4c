/*
 * Shows the progress of video creation and opens the player once the result is ready. While the
 * screen is resumed, it registers itself with MyApplication as the ProgressListener, and it
 * removes itself in onStop. The prepare and create callbacks post label and percentage updates to
 * the UI thread. onVideoReady stores the output path and launches VideoPlayAct with it. The back
 * key is swallowed, and the screen stays on while it is visible.
 */
package com.zalleto.main_data.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.ProgressListener;
import com.exampleqwe.foldergallery.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalleto.main_data.util.ActivityLauncher;
import com.zalleto.main_data.service.CreateVideoService;

public class EditingActivity extends AppCompatActivity implements ProgressListener{
    /**
     * Filled in loadColors with the HSV form of colorPrimary; endHsv holds the HSV form of Red.
     */
    final float[] startHsv = new float[3];
    private int colorStart;
    private int colorEnd;
    final float[] hsvBuffer = new float[3];
    boolean running = true;
    float progress = 0;
    final float[] endHsv = new float[3];

    private CircleProgressBar progressBar;
    private TextView progressText;
    private AdView topAd;
    private AdView bottomAd;
    private InterstitialAd interstitialAd;
    private MyApplication application;
    /**
     * Set by onVideoReady before the UI-thread runnable reads it.
     */
    private String outputPath;

    @Override
    public void onCreateProgress(float v){
        // Updates are dropped until findViews has assigned the progress bar.
        if(this.progressBar != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("progress", "progress__" + v);
                    // The text is zero-padded to five characters with two decimals: for v = 7.5 it
                    // reads "Creating Video 07.50%", and the bar is set to 7 because the cast
                    // truncates.
                    progressText.setText(String.format("Creating Video %05.2f%%", v));
                    progressBar.setProgress((int) v);
                }
            });
        }
    }

    @Override
    public void onPrepareProgress(float v){
        if(this.progressBar != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("progress", "progress__" + v);
                    progressText.setText(String.format("Preparing Video %05.2f%%", v));
                    progressBar.setProgress((int) v);
                }
            });

        }
    }



    @Override
    public void onVideoReady(String output){
        // Stored first so that the posted runnable opens the player with this path.
        this.outputPath = output;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openPlayer(outputPath);
            }
        });

    }


    @Override
    public void onBackPressed(){
        // Back is ignored on this screen.
    }
    /**
     * HELPER METHODS
     */

    private void loadAds() {
        topAd = (AdView)findViewById(R.id.editing_tvc_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        topAd.loadAd(adRequest);
        bottomAd = (AdView)findViewById(R.id.editing_bvc_adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        bottomAd.loadAd(adRequest2);
        interstitialAd = new InterstitialAd(EditingActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstetial2));
        AdRequest adRequest3 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest3);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
            }
        });
    }

    private void openPlayer(String path){
        // The output path travels as EXTRA_TEXT; NEW_TASK plus CLEAR_TOP launches the player, and
        // the interstitial is shown right after the launch if it is loaded.
        Intent intent = new Intent(this, VideoPlayAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, path);
        ActivityLauncher.launch(this.progressBar, intent);
        showInterstitialAd();
    }

    private void findViews() {
        progressBar = (CircleProgressBar) findViewById(R.id.progress);
        progressText = (TextView) findViewById(R.id.PROGRESS_TEXT);
    }

    private void loadColors() {
        colorStart = getResources().getColor(R.color.colorPrimary);
        colorEnd = getResources().getColor(R.color.Red);
        Color.colorToHSV(colorStart, this.startHsv);
        Color.colorToHSV(colorEnd, this.endHsv);
    }

    public void showInterstitialAd() {
        // This relies on loadAds having created the interstitial in onCreate.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * ACT/CONFIG CYCLE EVENTS
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        // Keeps the display on while the video is being built.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept so that onResume and onStop can attach and detach this screen as the progress
        // listener.
        application = MyApplication.getInstance();
        loadAds();
        findViews();
        loadColors();
    }

    @Override
    public View onCreateView(View parent, String name, android.content.Context context, android.util.AttributeSet attrs) {

        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, android.content.Context context, android.util.AttributeSet attrs) {

        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        if (this.topAd != null) {
            this.topAd.destroy();
        }
        if (this.bottomAd != null) {
            this.bottomAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.topAd != null) {
            this.topAd.pause();
        }
        if (this.bottomAd != null) {
            this.bottomAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.topAd != null) {
            this.topAd.resume();
        }
        if (this.bottomAd != null) {
            this.bottomAd.resume();
        }
        // Registering here, and clearing in onStop, means the callbacks reach this screen only
        // while it is visible.
        application.setProgressListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        application.setProgressListener(null);
        // If CreateVideoService is still running when the screen stops, the activity finishes
        // instead of staying in the back stack.
        if(MyApplication.isServiceRunning(EditingActivity.this, CreateVideoService.class)){
            finish();
        }
    }

}
