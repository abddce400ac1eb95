/*
 * A ViewPager whose touch interception catches the two exception types the base class can throw
 * and answers false. Returning false leaves the gesture with the child view, such as a zoomable
 * photo, so the gesture does not crash the app.
 */
package com.hk515.utils.image_pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // 忽略 ViewPager 抛出的异常，不拦截事件
            return false;
        }
    }

}
