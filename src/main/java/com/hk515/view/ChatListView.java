/*
 * ListView that records the screen coordinates of the latest touch-down in public fields, which
 * other code can read after the gesture starts.
 */
package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ChatListView extends ListView {
	public int lastTouchX;
	public int lastTouchY;

	public ChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatListView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// getRawX and getRawY give screen coordinates, not list coordinates; only the down
			// event updates them, so later moves in the gesture leave them unchanged.
			lastTouchX = (int) ev.getRawX();
			lastTouchY = (int) ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}
}
