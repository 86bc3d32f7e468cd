package com.beldara.activity.wechat.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that zooms with a pinch or a double tap and pans while zoomed. At scale 1 it shows
 * the picture as its scale type lays it out (FIT_CENTER in the image browser); zoomed, it draws
 * through a matrix that starts from that layout.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final long ZOOM_DURATION = 200;

    private final boolean zoomable;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ScaleType fitScaleType = ScaleType.FIT_CENTER;
    /** Zoom over the laid-out picture; 1 = not zoomed. */
    private float scale = 1f;

    /**
     * zoomable false makes it a plain ImageView.
     */
    public PhotoView(boolean zoomable, Context context) {
        super(context);
        this.zoomable = zoomable;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                post(new AnimatedZoom(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) return false;
                float left = displayRect().left;
                matrix.postTranslate(-distanceX, -distanceY);
                fitInView();
                setImageMatrix(matrix);
                // At a side edge the drag goes on to the pager, so the next page can be reached.
                if (getParent() != null && distanceX != 0 && displayRect().left == left) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        if (scaleType != ScaleType.MATRIX) {
            fitScaleType = scaleType;
        }
    }

    /** A new picture starts unzoomed. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from ImageView's constructor, before this class's fields are set.
        if (matrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // While zoomed, drags pan the picture instead of turning the page.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void resetZoom() {
        scale = 1f;
        if (getScaleType() == ScaleType.MATRIX) {
            super.setScaleType(fitScaleType);
        }
    }

    /**
     * Zooms to newScale (kept within 1..MAX_SCALE) about the point (focusX, focusY).
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        if (newScale == 1f) {
            resetZoom();
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from the matrix the fitting scale type drew with.
            matrix.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        fitInView();
        setImageMatrix(matrix);
    }

    private RectF displayRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Centres the picture where it is smaller than the view, else keeps its edges at the view's. */
    private void fitInView() {
        RectF rect = displayRect();
        float dx = fitOffset(rect.left, rect.right, getWidth());
        float dy = fitOffset(rect.top, rect.bottom, getHeight());
        matrix.postTranslate(dx, dy);
    }

    private float fitOffset(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    /**
     * Double-tap zoom spread over ZOOM_DURATION, a step per animation frame.
     */
    private class AnimatedZoom implements Runnable {
        private final float fromScale;
        private final float toScale;
        private final float focusX;
        private final float focusY;
        private final long startTime = System.currentTimeMillis();

        AnimatedZoom(float toScale, float focusX, float focusY) {
            this.fromScale = scale;
            this.toScale = toScale;
            this.focusX = focusX;
            this.focusY = focusY;
        }

        @Override
        public void run() {
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            zoomTo(fromScale + (toScale - fromScale) * t, focusX, focusY);
            if (t < 1f) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    SDK16.postOnAnimation(PhotoView.this, this);
                } else {
                    postDelayed(this, 16);
                }
            }
        }
    }
}
