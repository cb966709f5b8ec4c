/*
 * Stand-in for the colorpicker library's listener (see builder.ColorPickerDialogBuilder): told of
 * each colour the user taps.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
