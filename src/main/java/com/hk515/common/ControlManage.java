package com.hk515.common;

import android.app.Activity;
import android.widget.TextView;

/** Reads the text of a screen's input fields. */
public class ControlManage {
	private final Activity activity;

	public ControlManage(Activity activity) {
		this.activity = activity;
	}

	/** The trimmed text of the field with this id. */
	public String getControlValue(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}
}
