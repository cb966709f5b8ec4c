/*
 * Stand-in for the HTextView library's TyperTextView (see base.HTextView): shows its text at once
 * instead of typing it out.
 */
package com.hanks.htextview.typer;

import android.content.Context;

import com.hanks.htextview.base.HTextView;

public class TyperTextView extends HTextView {
    private int typerSpeed;
    private int charIncrease;

    public TyperTextView(Context context) {
        super(context);
    }

    public void setTyperSpeed(int typerSpeed) {
        this.typerSpeed = typerSpeed;
    }

    public void setCharIncrease(int charIncrease) {
        this.charIncrease = charIncrease;
    }
}
