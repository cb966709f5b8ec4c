package com.zalleto.main_data.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.app.theme.model.Theme;
import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.ProgressListener;
import com.videolib.libffmpeg.FileUtils;
import com.zalleto.main_data.data.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Makes the frames of the theme named by the extra "selected_theme" from the picked photos, then
 * stops itself.
 */
public class ImageCreatorService extends IntentService {
    public static final int FRAME_RATE = 10;
    static final int STILL_FRAMES = 20;
    static final int TRANSITION_FRAMES = 10;

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        createImages(MyApplication.getInstance(), Theme.valueOf(intent.getStringExtra("selected_theme")));
    }

    /**
     * Each photo is held for STILL_FRAMES frames, and all but the last are followed by
     * TRANSITION_FRAMES frames of the theme's transition into the next photo.
     */
    public static int frameCount(int photos) {
        return photos * STILL_FRAMES + Math.max(0, photos - 1) * TRANSITION_FRAMES;
    }

    /**
     * Writes the theme's frames, each photo fitted to the output size, as numbered JPEGs into the
     * theme's folder and appends them to app.selectedImages in order, reporting the progress to
     * the application's listener. Frames that are complete for unchanged photos are kept. Stops
     * when the theme changes meanwhile.
     */
    public static synchronized void createImages(MyApplication app, Theme theme) {
        ArrayList<ImageData> images = new ArrayList<>(app.getImages());
        int total = frameCount(images.size());
        if (!MyApplication.imagesChanged && app.selectedImages.size() == total && framesExist(app)) {
            reportProgress(app, 100);
            return;
        }
        MyApplication.imagesChanged = false;
        app.selectedImages.clear();
        File dir = FileUtils.getThemeDir(theme.toString());
        FileUtils.deleteFile(dir);
        dir.mkdirs();

        Bitmap frame = Bitmap.createBitmap(MyApplication.outputWidth, MyApplication.outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Bitmap current = images.isEmpty() ? null : fit(images.get(0).imagePath);
        int count = 0;
        for (int i = 0; i < images.size(); i++) {
            Bitmap next = i + 1 < images.size() ? fit(images.get(i + 1).imagePath) : null;
            int frames = next == null ? STILL_FRAMES : STILL_FRAMES + TRANSITION_FRAMES;
            for (int f = 0; f < frames; f++) {
                if (app.currentTheme != theme) {
                    return;
                }
                canvas.drawColor(Color.BLACK);
                if (f < STILL_FRAMES) {
                    canvas.drawBitmap(current, 0, 0, null);
                } else {
                    theme.drawTransition(canvas, current, next, (f - STILL_FRAMES + 1f) / (TRANSITION_FRAMES + 1));
                }
                File file = new File(dir, String.format(Locale.US, "%05d.jpg", count++));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                app.selectedImages.add(file.getAbsolutePath());
                reportProgress(app, 100f * count / total);
            }
            current = next;
        }
    }

    private static boolean framesExist(MyApplication app) {
        for (String path : app.selectedImages) {
            if (!new File(path).exists()) {
                return false;
            }
        }
        return true;
    }

    private static void reportProgress(MyApplication app, float progress) {
        ProgressListener listener = app.getProgressListener();
        if (listener != null) {
            listener.onPrepareProgress(progress);
        }
    }

    /**
     * The photo scaled to fit the output size, centred on black.
     */
    private static Bitmap fit(String path) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        Bitmap fitted = Bitmap.createBitmap(MyApplication.outputWidth, MyApplication.outputHeight, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                new RectF(0, 0, fitted.getWidth(), fitted.getHeight()), Matrix.ScaleToFit.CENTER);
        Canvas canvas = new Canvas(fitted);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(photo, matrix, null);
        photo.recycle();
        return fitted;
    }
}
