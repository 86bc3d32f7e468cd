package com.beldara.activity.wechat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of BrowserImageActivity, whose pages are zoomable PhotoViews.
 */
public class ImgBrowserViewPager extends ViewPager {

    public ImgBrowserViewPager(Context context) {
        super(context);
    }

    public ImgBrowserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A pinch on a page can end with the pager holding a pointer id that is gone, and ViewPager
     * then throws "pointerIndex out of range"; such an event is just not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
