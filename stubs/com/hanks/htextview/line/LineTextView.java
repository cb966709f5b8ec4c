/*
 * Stand-in for the HTextView library's LineTextView (see base.HTextView): shows its text at once
 * and draws a line of the given colour and width under it.
 */
package com.hanks.htextview.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hanks.htextview.base.HTextView;

public class LineTextView extends HTextView {
    private final Paint linePaint = new Paint();

    public LineTextView(Context context) {
        super(context);
    }

    public void setAnimationDuration(int animationDuration) {
        // the stand-in shows its text at once
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setLineWidth(float width) {
        linePaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
    }
}
