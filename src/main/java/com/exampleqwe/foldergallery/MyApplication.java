package com.exampleqwe.foldergallery;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.app.theme.model.Theme;
import com.videolib.libffmpeg.FfmpegPaths;
import com.zalleto.main_data.data.ImageData;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds what the screens and services share: the picked photos, the frames made from them for the
 * current theme, the video size and the progress listener.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * Set when the photos change, so the theme's frames must be made again.
     */
    public static boolean imagesChanged = false;
    public static int outputWidth = 720;
    public static int outputHeight = 720;

    public File appDirectory;
    public Theme currentTheme;
    /**
     * The frame files made for the current theme, in order.
     */
    public final ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * The photo shown in the editor's preview.
     */
    public int selectedIndex = 0;
    private final ArrayList<ImageData> images = new ArrayList<>();
    private ProgressListener progressListener;

    public static MyApplication getInstance() {
        return instance;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appDirectory = getExternalFilesDir(null);
        FfmpegPaths.initDirectories(appDirectory.toString());
        currentTheme = Theme.valueOf(getSharedPreferences("theme", MODE_PRIVATE).getString("theme", Theme.values()[0].toString()));
    }

    public void saveTheme(String themeName) {
        getSharedPreferences("theme", MODE_PRIVATE).edit().putString("theme", themeName).apply();
    }

    public String getCurrentThemeName() {
        return currentTheme.toString();
    }

    public ArrayList<ImageData> getImages() {
        return images;
    }

    public void removeImage(int position) {
        images.remove(position);
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
