/*
 * Wraps ViewPager with one flag that decides whether touch reaches the paging logic at all. The
 * flag starts true, is changed only by setPagingEnabled, and can be changed at any time.
 */
package com.valroto.laucherwin10.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off. MainActivity locks it while the home page is in edit
 * mode; locked, it takes no touch, so a swipe does not change the page.
 */
public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while locked the ViewPager never sees the event and never
        // starts a drag, and the touch goes on to the children.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked also keeps the pager from consuming a gesture that reaches
        // it directly.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
