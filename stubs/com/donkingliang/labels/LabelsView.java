package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LabelsView: one TextView per label, laid out left to right and wrapped onto new
 * lines; a tap toggles a label's selection (several may be selected).
 */
public class LabelsView extends ViewGroup {

    /** Gives the text shown for a label's data. */
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    private final List<Object> labelDatas = new ArrayList<>();
    private final int space;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is fixed at 8 dp, and attrs go only to ViewGroup, unlike the library, which
        // reads label spacing, colours and background from its XML attributes.
        space = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        labelDatas.clear();
        if (labels == null) return;
        int padH = space + space / 2, padV = space / 2;
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = new TextView(getContext());
            label.setPadding(padH, padV, padH, padV);
            label.setText(provider.getLabelText(label, i, data));
            // Each tap toggles the tapped label, with no cap on how many are selected. The stub
            // has none of the library's select type or maximum selection settings.
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select((TextView) v, !v.isSelected());
                }
            });
            select(label, false);
            labelDatas.add(data);
            addView(label);
        }
    }

    /** Selects exactly the labels at these positions. */
    public void setSelects(List<Integer> positions) {
        clearAllSelect();
        for (Integer p : positions) {
            if (p != null && p >= 0 && p < getChildCount()) select((TextView) getChildAt(p), true);
        }
    }

    /** Selects exactly the labels at these positions. */
    public void setSelects(int... positions) {
        List<Integer> list = new ArrayList<>();
        for (int p : positions) list.add(p);
        setSelects(list);
    }

    public void clearAllSelect() {
        for (int i = 0; i < getChildCount(); i++) select((TextView) getChildAt(i), false);
    }

    /** The data of the selected labels, in label order. */
    public List<?> getSelectLabelDatas() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) list.add(labelDatas.get(i));
        }
        return list;
    }

    private void select(TextView label, boolean selected) {
        label.setSelected(selected);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(space / 2f);
        bg.setStroke(1, selected ? 0xFF3B8CF5 : 0xFFCCCCCC);
        bg.setColor(selected ? 0xFF3B8CF5 : Color.WHITE);
        label.setBackground(bg);
        label.setTextColor(selected ? Color.WHITE : 0xFF666666);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > innerWidth) {
                height += lineHeight + space;
                x = 0;
                lineHeight = 0;
            }
            x += w + space;
            widest = Math.max(widest, x - space);
            lineHeight = Math.max(lineHeight, h);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > innerWidth) {
                y += lineHeight + space;
                x = 0;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + space;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
