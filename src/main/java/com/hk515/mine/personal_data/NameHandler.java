/*
 * Handler bound to NameActivity that only keeps the activity reference.
 */
package com.hk515.mine.personal_data;

import android.os.Handler;

class NameHandler extends Handler {

	final NameActivity activity;

	NameHandler(NameActivity activity) {
		this.activity = activity;
	}

}
