/*
 * A horizontal row built in code: a bar-style ProgressBar fills the free width, and a
 * right-aligned text shows the value as a percentage. setValue updates both together, and before
 * any call the text reads "0%".
 */
package cn.valririo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.common.Utils;

/**
 * Progress bar (0..100) with the percentage written beside it.
 */
public class SeekBarIndicated extends LinearLayout {
    ProgressBar progressBar;
    TextView txtIndicator;

    public SeekBarIndicated(Context context) {
        super(context);
        initView(context);
    }

    public SeekBarIndicated(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The horizontal style attribute makes the ProgressBar a bar instead of a spinner. A max
        // of 100 lets the progress read directly as percent.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        txtIndicator = new TextView(context);
        txtIndicator.setTextSize(14);
        txtIndicator.setTextColor(Color.parseColor("#333333"));
        txtIndicator.setGravity(Gravity.END);
        // A 45dp minimum width keeps the bar's length steady as the text grows from "0%" to
        // "100%".
        txtIndicator.setMinWidth(Utils.dip2px(context, 45));
        txtIndicator.setText("0%");
        addView(txtIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setValue(int progress) {
        progressBar.setProgress(progress);
        // The number is written as given, while ProgressBar keeps its own progress within 0..max.
        txtIndicator.setText(progress + "%");
    }
}
