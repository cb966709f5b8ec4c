package com.zalleto.main_data.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the frames laid over the video.
 */
public class BitmapEffects {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
