/*
 * Handler bound to an AuthenticationStatusActivity that only keeps the activity reference.
 */
package com.hk515.mine.personal_data;

import android.os.Handler;

class AuthenticationStatusHandler extends Handler {

	final AuthenticationStatusActivity activity;

	AuthenticationStatusHandler(AuthenticationStatusActivity activity) {
		this.activity = activity;
	}
}
