/*
 * Lists the videos that MediaStore holds under FfmpegPaths.videoDir in a single-column list,
 * newest first, with two banner ads and one interstitial. onCreate first broadcasts a
 * media-mounted intent for that folder, then sets up ads, views and the toolbar, and finally
 * builds the adapter. setupToolbar also fills the video list, so it must run before
 * setupRecyclerView. When the screen was opened with the "EXTRA_FROM_VIDEO" extra, going back
 * starts StartActivitiy as the root of a new task.
 */
package com.zalleto.main_data.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.exampleqwe.foldergallery.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalleto.main_data.adapter.VideoAdapter;
import com.zalleto.main_data.util.ActivityLauncher;
import com.zalleto.main_data.data.VideoItem;
import com.zalleto.main_data.view.EmptyRecyclerView;
import com.zalleto.main_data.view.SpaceItemDecoration;
import com.videolib.libffmpeg.FfmpegPaths;

import java.io.File;
import java.util.ArrayList;

public class AllVideoActivity extends AppCompatActivity {

    /**
     * Filled by loadVideos and handed to VideoAdapter in setupRecyclerView, so it must exist
     * before the adapter is built.
     */
    private ArrayList<VideoItem> videos;
    /**
     * True when the launching intent carries "EXTRA_FROM_VIDEO" at all; the extra's value is never
     * read.
     */
    private boolean fromVideo = false;
    private EmptyRecyclerView recyclerView;
    private VideoAdapter adapter;
    private Toolbar toolbar;
    private AdView topAd;
    private AdView bottomAd;
    private InterstitialAd interstitialAd;

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_all_video);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recycler_view);
    }

    private void setupToolbar() {
        // The video list is loaded here, ahead of setupRecyclerView in onCreate, which needs it
        // for the adapter.
        loadVideos();
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupRecyclerView() {
        // A span count of 1 gives a plain one-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        recyclerView.setEmptyView(findViewById(R.id.empty_view));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The dp_16 dimension is converted to pixels and used as the spacing between items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_16)));
        adapter = new VideoAdapter(this, videos);
        recyclerView.setAdapter(adapter);
    }

    private void loadVideos() {
        videos = new ArrayList<>();

        // Only duration, data, title and date taken are read below; the other columns are
        // requested but unused here.
        String[] projection = new String[]{
                MediaStore.MediaColumns.DATA,
                BaseColumns._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DISPLAY_NAME};

        ContentResolver cr = getContentResolver();
        // The LIKE pattern wraps the folder's absolute path in %, so it matches any path
        // containing it, subfolders included. Rows are ordered by DATE_TAKEN descending, so the
        // newest video comes first.
        Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + " like ?",
                new String[]{"%" + FfmpegPaths.videoDir.getAbsolutePath() + "%"},
                MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");

        // moveToFirst is false for an empty result, which leaves the list empty.
        if (c.moveToFirst()) {

            // Column indices are looked up once, outside the loop, and reused for every row.
            int durationCol = c.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
            int dataCol = c.getColumnIndex(MediaStore.MediaColumns.DATA);
            int titleCol = c.getColumnIndex(MediaStore.Video.Media.TITLE);
            int dateCol = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

            do {

                VideoItem item = new VideoItem();

                item.duration = c.getLong(durationCol);
                item.path = c.getString(dataCol);
                item.title = c.getString(titleCol);
                item.dateTaken = c.getLong(dateCol);

                // Rows whose file is no longer on disk are skipped, so the list can be shorter
                // than the cursor.
                File file = new File(item.path);
                if (file.exists()) {
                    videos.add(item);
                }

            } while (c.moveToNext());
        }
        c.close();
    }

    private void initEmptyState() {

    }

    private void initBannerAds() {
        topAd = (AdView) findViewById(R.id.bannerAd1);
        bottomAd = (AdView) findViewById(R.id.bannerAd2);
        // Each banner gets its own request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        topAd.loadAd(adRequest);
        bottomAd.loadAd(adRequest2);
    }

    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(AllVideoActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstetial2));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
            }
        });
    }

    public void showInterstitialAd() {
        // If the interstitial has not finished loading, nothing is shown and navigation goes on
        // without it.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromVideo) {
            Intent intent = new Intent(AllVideoActivity.this, StartActivitiy.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so StartActivitiy becomes
            // the only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityLauncher.launch(toolbar,intent);
            finish();
            showInterstitialAd();
        }
    }


    /***************ON CONFIG/ACT CYCLE EVENTS *****************/

        @Override
    protected void onCreate(Bundle savedInstanceState) {

            // Asks for the video folder to be rescanned before the query below runs. Any exception
            // is printed and ignored, so the screen still opens.
            try{
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(FfmpegPaths.videoDir)));
            }catch (Exception e){
                e.printStackTrace();
            }

        super.onCreate(savedInstanceState);
        fromVideo = getIntent().hasExtra("EXTRA_FROM_VIDEO");
        setContentView(R.layout.activity_all_video);
        // Ads are set up before the views are found; the toolbar (and with it the video list) must
        // precede the recycler view.
        initBannerAds();
        initInterstitialAd();
        findViews();
        setupToolbar();
        setupRecyclerView();
        initEmptyState();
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
        // Both banners are destroyed before super.onDestroy; each null check covers the case where
        // the ad view was never assigned.
        if (topAd != null) {
            topAd.destroy();
        }
        if (bottomAd != null) {
            bottomAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same path as the back key, including the
                // restart of StartActivitiy.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Banners are paused while the screen is not in the foreground and resumed in onResume
        // after super.onResume.
        if (topAd != null) {
            topAd.pause();
        }

        if (bottomAd != null) {
            bottomAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topAd != null) {
            topAd.resume();
        }
        if (bottomAd != null) {
            bottomAd.resume();
        }
    }
}
