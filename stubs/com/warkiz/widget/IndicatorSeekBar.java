package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldara.R;

/**
 * Stand-in for IndicatorSeekBar: a SeekBar from min to max in steps of 0.1, with an indicator
 * view above the thumb. The indicator is inflated from the layout in the XML attribute
 * isb_indicator_top_content_layout (declared in res/values/ids_stubs.xml), else it is a TextView;
 * the TextView with id isb_progress in it shows the progress.
 */
public class IndicatorSeekBar extends LinearLayout {

    private final SeekBar seekBar;
    private final View topContentView;
    private final Indicator indicator;
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        int topLayout = a.getResourceId(R.styleable.IndicatorSeekBar_isb_indicator_top_content_layout, 0);
        a.recycle();

        FrameLayout indicatorPane = new FrameLayout(context);
        if (topLayout != 0) {
            topContentView = LayoutInflater.from(context).inflate(topLayout, indicatorPane, false);
        } else {
            topContentView = new TextView(context);
            topContentView.setId(R.id.isb_progress);
        }
        indicatorPane.addView(topContentView);
        addView(indicatorPane, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicator = new Indicator(topContentView);

        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int p, boolean fromUser) {
                if (fromUser) changed(min + p / 10f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
        applyRange();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setMin(float min) {
        this.min = min;
        applyRange();
    }

    public void setMax(float max) {
        this.max = max;
        applyRange();
    }

    public void setProgress(float progress) {
        changed(progress);
        seekBar.setProgress(Math.round((this.progress - min) * 10));
    }

    public float getProgressFloat() {
        return progress;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    private void applyRange() {
        seekBar.setMax(Math.max(0, Math.round((max - min) * 10)));
        setProgress(progress);
    }

    private void changed(float value) {
        progress = Math.max(min, Math.min(max, value));
        View text = topContentView.findViewById(R.id.isb_progress);
        if (text instanceof TextView) {
            ((TextView) text).setText(progress == (int) progress
                    ? String.valueOf((int) progress) : String.format("%.1f", progress));
        }
        placeIndicator();
        if (listener != null) listener.onSeeking(new SeekParams(this));
    }

    /** Keeps the indicator centred over the thumb. */
    private void placeIndicator() {
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float fraction = max > min ? (progress - min) / (max - min) : 0;
        float x = seekBar.getPaddingLeft() + fraction * track - topContentView.getWidth() / 2f;
        topContentView.setTranslationX(Math.max(0, Math.min(getWidth() - topContentView.getWidth(), x)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        placeIndicator();
    }
}
