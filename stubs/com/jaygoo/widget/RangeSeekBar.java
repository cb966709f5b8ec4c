/*
 * Stand-in for the RangeSeekBar library (not served by any registry here): a bar with two thumbs,
 * or one once setValue(v) is used. setRange(min, max) sets the range and puts the thumbs at its
 * ends, setValue(left, right) sets both values, setValue(v) the single one. Every change is passed
 * to the listener; a drag passes isFromUser true.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0, max = 100, left = 0, right = 100;
    private boolean single;
    private boolean draggingRight;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // Layout attributes are ignored, so mode, colours and sizes stay fixed, where the library
        // reads them from XML.
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setValue(min, max);
    }

    public void setValue(float left, float right) {
        this.left = left;
        this.right = right;
        changed(false);
    }

    public void setValue(float value) {
        single = true;
        setValue(value, max);
    }

    private void changed(boolean isFromUser) {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, isFromUser);
        }
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float toX(float value) {
        return radius() + (value - min) / (max - min) * (getWidth() - 2 * radius());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = min + (event.getX() - radius()) / (getWidth() - 2 * radius()) * (max - min);
        value = Math.max(min, Math.min(max, value));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingRight = !single && Math.abs(value - right) < Math.abs(value - left);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, !draggingRight);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, !draggingRight);
                }
                return true;
        }
        if (draggingRight) {
            right = Math.max(left, value);
        } else {
            left = single ? value : Math.min(right, value);
        }
        changed(true);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(min), y, toX(max), y, paint);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawLine(toX(single ? min : left), y, toX(single ? left : right), y, paint);
        canvas.drawCircle(toX(left), y, radius(), paint);
        if (!single) {
            canvas.drawCircle(toX(right), y, radius(), paint);
        }
    }
}
