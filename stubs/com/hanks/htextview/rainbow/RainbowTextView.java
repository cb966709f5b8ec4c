/*
 * Stand-in for the HTextView library's RainbowTextView (see base.HTextView): shows its text at
 * once, in its text colour.
 */
package com.hanks.htextview.rainbow;

import android.content.Context;

import com.hanks.htextview.base.HTextView;

public class RainbowTextView extends HTextView {

    public RainbowTextView(Context context) {
        super(context);
    }

    public void setColorSpeed(float colorSpeed) {
        // the stand-in keeps its text colour
    }
}
