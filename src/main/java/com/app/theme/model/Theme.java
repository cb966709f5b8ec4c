/*
 * Pairs each theme with a display name and a thumbnail drawable, and makes every constant supply
 * its own drawTransition. ImageCreatorService calls it once for each in-between frame, with
 * progress rising towards 1, to paint one frame onto a shared canvas.
 */
package com.app.theme.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.exampleqwe.foldergallery.R;

/**
 * The video themes: each has a name, a thumbnail and the transition drawn between two photos of
 * the same size. progress runs from 0 (all the first photo) to 1 (all the second).
 */
public enum Theme {
    FADE("Fade", R.drawable.theme_fade) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            Paint paint = new Paint();
            canvas.drawBitmap(from, 0, 0, null);
            // Alpha grows linearly with progress: 0.5 gives (int) 127.5 = 127, so the second photo
            // is drawn about half see-through over the first.
            paint.setAlpha((int) (255 * progress));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    },
    SLIDE("Slide", R.drawable.theme_slide) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            // Both photos move left together by progress times the width. At 0.25 on a 720-wide
            // frame, the first sits at -180 and the second at 540.
            canvas.drawBitmap(from, -progress * from.getWidth(), 0, null);
            canvas.drawBitmap(to, (1 - progress) * from.getWidth(), 0, null);
        }
    },
    ZOOM("Zoom", R.drawable.theme_zoom) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            canvas.save();
            // The scale is centred on the middle of the frame, so the second photo grows out of
            // the centre. Save and restore keep the scale off later draws on the shared canvas.
            canvas.scale(progress, progress, from.getWidth() / 2f, from.getHeight() / 2f);
            canvas.drawBitmap(to, 0, 0, null);
            canvas.restore();
        }
    };

    private final String name;
    private final int thumbnailId;

    Theme(String name, int thumbnailId) {
        this.name = name;
        this.thumbnailId = thumbnailId;
    }

    public String getName() {
        return name;
    }

    public int getThumbnailId() {
        return thumbnailId;
    }

    public abstract void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress);
}
