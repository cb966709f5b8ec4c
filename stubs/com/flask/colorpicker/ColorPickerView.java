/*
 * Stand-in for the colorpicker library's view (not served by any registry here). Only its wheel
 * type names are used: the stand-in dialog of builder.ColorPickerDialogBuilder offers a list.
 */
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
