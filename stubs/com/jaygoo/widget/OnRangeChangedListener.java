/*
 * Stand-in for the RangeSeekBar library's listener (see RangeSeekBar): told of every value change,
 * and onStartTrackingTouch / onStopTrackingTouch when a drag starts / ends.
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
