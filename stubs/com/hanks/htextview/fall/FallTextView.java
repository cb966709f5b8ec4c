/*
 * Stand-in for the HTextView library's FallTextView (see base.HTextView): shows its text at once.
 */
package com.hanks.htextview.fall;

import android.content.Context;

import com.hanks.htextview.base.HTextView;

public class FallTextView extends HTextView {

    public FallTextView(Context context) {
        super(context);
    }
}
