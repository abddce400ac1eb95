package com.hk515.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of a chat (private letters, patient questions): a MyListView whose pull to refresh
 * fetches the earlier messages; its listener is the same IXListViewListener.
 */
public class MyListViewOfChat extends MyListView {
	public MyListViewOfChat(Context context) {
		super(context);
	}

	public MyListViewOfChat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
