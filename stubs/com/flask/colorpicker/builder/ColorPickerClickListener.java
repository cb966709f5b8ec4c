/*
 * Stand-in for the colorpicker library's button listener (see ColorPickerDialogBuilder): given the
 * chosen colour and all the colours offered.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
