/*
 * Stand-in for the HTextView animated text library (not served by any registry here). Its text
 * views show the text given to animateText at once, without the library's letter animations.
 */
package com.hanks.htextview.base;

import android.content.Context;
import android.widget.TextView;

public abstract class HTextView extends TextView {

    public HTextView(Context context) {
        super(context);
    }

    public void animateText(CharSequence text) {
        setText(text);
    }
}
