/*
 * Stand-in for the HTextView library's TyperTextView (see base.HTextView): shows its text at once
 * instead of typing it out.
 */
package com.hanks.htextview.typer;

import android.content.Context;

import com.hanks.htextview.base.HTextView;

public class TyperTextView extends HTextView {

    public TyperTextView(Context context) {
        super(context);
    }

    public void setTyperSpeed(int typerSpeed) {
        // the stand-in shows its text at once
    }

    public void setCharIncrease(int charIncrease) {
        // the stand-in shows its text at once
    }
}
