/*
 * ListView that does not intercept touches that land on position 0, leaving them to that item's
 * child views.
 */
package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 触摸第一项时不拦截事件，交给子视图处理
 */
public class MainListview extends ListView {

	public MainListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainListview(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		// pointToPosition returns INVALID_POSITION (-1) for touches outside any item, and those
		// still go to super; for position 0, super is not called at all.
		return pos != 0 && super.onInterceptTouchEvent(ev);
	}

}
