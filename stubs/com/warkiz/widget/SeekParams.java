package com.warkiz.widget;

/**
 * Stand-in for IndicatorSeekBar's SeekParams: which bar is seeking.
 */
public class SeekParams {

    public IndicatorSeekBar seekBar;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
