package com.warkiz.widget;

import android.view.View;

/**
 * Stand-in for IndicatorSeekBar's Indicator: the view shown above the thumb.
 */
public class Indicator {

    private final View topContentView;

    Indicator(View topContentView) {
        this.topContentView = topContentView;
    }

    public View getTopContentView() {
        return topContentView;
    }
}
