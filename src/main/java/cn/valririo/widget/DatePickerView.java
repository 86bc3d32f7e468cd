/*
 * Keeps a list of strings, the index mCurrentSelected and a pixel offset mMoveLen. onDraw paints
 * the selected item at the middle, shifted by mMoveLen, with its neighbours one item space apart.
 * Touch moves go to doMove, which adds to the offset and changes the index whenever the offset
 * passes half a space; on release, settle animates the offset back to 0. Text sizes come from the
 * height in onSizeChanged, so nothing is drawn before the first layout. In loop mode indices wrap
 * at the list ends; otherwise the wheel stops at the first and last item.
 */
package cn.valririo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll-wheel picker drawn on a Canvas. The centred item is the selected one: it is drawn largest
 * and darkest, its neighbours shrink and fade with their distance. Dragging moves the list, and on
 * release it settles on the nearest item.
 */
public class DatePickerView extends View {
    /** Distance between two items, in multiples of the smallest text size. */
    private static final float MARGIN_ALPHA = 2.8f;
    /**
     * Alpha of the centred item; MIN_ALPHA applies at a quarter of the height from the middle and
     * beyond.
     */
    private static final float MAX_ALPHA = 255;
    private static final float MIN_ALPHA = 120;

    private List<String> mDataList = new ArrayList<>();
    /**
     * On an empty list this stays 0, so onDraw and performSelect check the size before reading the
     * list.
     */
    private int mCurrentSelected;
    private Paint mPaint;
    /**
     * Overwritten from the view height in onSizeChanged.
     */
    private float mMaxTextSize = 80;
    private float mMinTextSize = 40;
    private int mViewHeight;
    private int mViewWidth;
    /**
     * Y of the previous touch event, so each ACTION_MOVE adds only the change since the last
     * event.
     */
    private float mLastDownY;
    /** Offset of the centred item from the middle, in px; positive is downwards. */
    private float mMoveLen = 0;
    private boolean canScroll = true;
    private boolean isLoop = true;
    private ValueAnimator mAnimator;
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public DatePickerView(Context context) {
        super(context);
        init();
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        // The given list is kept without copying, so later changes to it show on the next draw.
        mDataList = datas == null ? new ArrayList<String>() : datas;
        // The selection goes back to the first item without notifying the listener.
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Centres the item at index.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= mDataList.size()) {
            return;
        }
        // A running settle would otherwise keep rewriting mMoveLen and then report the old item.
        stopAnimator();
        mCurrentSelected = index;
        mMoveLen = 0;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewHeight = h;
        mViewWidth = w;
        // The centred text is a seventh of the height, the farthest less than half of that.
        mMaxTextSize = mViewHeight / 7.0f;
        // Example: a 700 px view gives 100 px for the centred text and about 45.5 px for the
        // smallest, so items are about 127 px apart.
        mMinTextSize = mMaxTextSize / 2.2f;
    }

    private float getItemSpace() {
        return MARGIN_ALPHA * mMinTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        if (size == 0 || mViewHeight == 0) {
            return;
        }
        drawItem(canvas, mCurrentSelected, mMoveLen);
        // Neighbours above and below, as many as fit in half the height.
        float space = getItemSpace();
        // Example: height 700 and space 127 give 350 / 127 = 2, plus 1, so three items each side;
        // the extra one covers the partly visible item during a drag.
        int count = (int) (mViewHeight / 2 / space) + 1;
        // With 5 looping items, 2 are drawn above and 2 below; with 4, 1 above and 2 below.
        for (int i = 1; i <= count; i++) {
            // In a loop each item is drawn once: above takes (size - 1) / 2, below the rest.
            if (!isLoop || i <= (size - 1) / 2) {
                drawNeighbour(canvas, mCurrentSelected - i, mMoveLen - space * i);
            }
            if (!isLoop || i <= size / 2) {
                drawNeighbour(canvas, mCurrentSelected + i, mMoveLen + space * i);
            }
        }
    }

    private void drawNeighbour(Canvas canvas, int index, float offset) {
        int size = mDataList.size();
        if (isLoop) {
            // The double modulo maps any index into range: with 5 items, -1 becomes 4 and 6
            // becomes 1.
            index = ((index % size) + size) % size;
        } else if (index < 0 || index >= size) {
            return;
        }
        drawItem(canvas, index, offset);
    }

    private void drawItem(Canvas canvas, int index, float offset) {
        // Example: with height 700 the scale falls to 0 at 175 px; an item 87.5 px off has scale
        // 0.75 and text of about 86 px.
        float scale = parabola(mViewHeight / 4.0f, offset);
        float textSize = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(textSize);
        mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
        float x = mViewWidth / 2.0f;
        float y = mViewHeight / 2.0f + offset;
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Moves from the centre line to a baseline so the glyphs are centred on y; top is negative
        // and bottom positive in font metrics.
        float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
        canvas.drawText(mDataList.get(index), x, baseline, mPaint);
    }

    /**
     * 1 at the middle, falling to 0 at zero from it.
     */
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty picker falls back to the default View handling, so it neither drags
        // nor settles.
        if (!canScroll || mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Grabbing the wheel during a settle freezes it at its current offset, and the
                // drag continues from there.
                stopAnimator();
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(event.getY() - mLastDownY);
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    private void doMove(float dy) {
        float space = getItemSpace();
        mMoveLen += dy;
        // Past half an item the next one becomes the centred one.
        while (mMoveLen > space / 2) {
            // Without loop, the first item cannot go further down; the offset is held at half a
            // space.
            if (!isLoop && mCurrentSelected == 0) {
                mMoveLen = space / 2;
                break;
            }
            // Adding the size before the modulo makes index 0 wrap to the last item instead of -1.
            mCurrentSelected = (mCurrentSelected - 1 + mDataList.size()) % mDataList.size();
            // Example: with a space of 127, an offset of 70 selects the previous item and becomes
            // -57.
            mMoveLen -= space;
            // A fast drag over three items reports three selections.
            performSelect();
        }
        while (mMoveLen < -space / 2) {
            if (!isLoop && mCurrentSelected == mDataList.size() - 1) {
                mMoveLen = -space / 2;
                break;
            }
            mCurrentSelected = (mCurrentSelected + 1) % mDataList.size();
            mMoveLen += space;
            performSelect();
        }
        invalidate();
    }

    /**
     * Brings the centred item back to the middle.
     */
    private void settle() {
        stopAnimator();
        // Already centred: there is nothing to animate, so only the item is reported.
        if (mMoveLen == 0) {
            performSelect();
            return;
        }
        // Only the offset animates, over 150 ms; doMove has already kept it within half a space,
        // so the index already names the nearest item.
        mAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMoveLen = 0;
                invalidate();
                performSelect();
            }
        });
        mAnimator.start();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            // Listeners are removed first because cancel also triggers onAnimationEnd, which would
            // reset the offset and report a selection.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void performSelect() {
        // The size check covers an empty list, where mCurrentSelected is still 0.
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }
}
