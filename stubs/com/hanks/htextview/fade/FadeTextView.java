/*
 * Stand-in for the HTextView library's FadeTextView (see base.HTextView): shows its text at once.
 */
package com.hanks.htextview.fade;

import android.content.Context;

import com.hanks.htextview.base.HTextView;

public class FadeTextView extends HTextView {

    public FadeTextView(Context context) {
        super(context);
    }

    public void setAnimationDuration(int animationDuration) {
        // the stand-in shows its text at once
    }
}
