/*
 * When swiping is off, both touch hooks return false, so drags go on to the pages and the pager
 * never starts a drag. The flag is read on each event, so a change applies from the next touch.
 */
package com.hk515.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be switched off (setScrollable(false)); setCurrentItem still turns pages. */
public class ScrollCancelableViewPager extends ViewPager {

    private boolean scrollable = true;

    public ScrollCancelableViewPager(Context context) {
        super(context);
    }

    public ScrollCancelableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, the pager's own code is never called for the event.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
