package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view around a web page and what follows it. With setIntercept(false) it stops taking
 * touches from its children, so the page inside scrolls by itself.
 */
public class WebScorllView extends ScrollView {

    private boolean intercept = true;

    public WebScorllView(Context context) {
        super(context);
    }

    public WebScorllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept && super.onInterceptTouchEvent(ev);
    }
}
