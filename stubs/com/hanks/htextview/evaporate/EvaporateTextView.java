/*
 * Stand-in for the HTextView library's EvaporateTextView (see base.HTextView): shows its text at once.
 */
package com.hanks.htextview.evaporate;

import android.content.Context;

import com.hanks.htextview.base.HTextView;

public class EvaporateTextView extends HTextView {

    public EvaporateTextView(Context context) {
        super(context);
    }
}
