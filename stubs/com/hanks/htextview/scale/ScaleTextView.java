/*
 * Stand-in for the HTextView library's ScaleTextView (see base.HTextView): shows its text at once.
 */
package com.hanks.htextview.scale;

import android.content.Context;

import com.hanks.htextview.base.HTextView;

public class ScaleTextView extends HTextView {

    public ScaleTextView(Context context) {
        super(context);
    }
}
