/*
 * Stand-in for the RangeSeekBar library's listener (see RangeSeekBar): told of every value change,
 * and b() / a() when a drag starts / ends.
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void b(RangeSeekBar view, boolean isLeft);

    void a(RangeSeekBar view, boolean isLeft);
}
