package com.warkiz.widget;

/**
 * Stand-in for IndicatorSeekBar's OnSeekChangeListener.
 */
public interface OnSeekChangeListener {

    /** The progress changed (by the user or by setProgress). */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
