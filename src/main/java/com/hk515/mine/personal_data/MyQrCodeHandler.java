/*
 * Handler bound to MyQrCodeActivity that only keeps the activity reference.
 */
package com.hk515.mine.personal_data;

import android.os.Handler;

class MyQrCodeHandler extends Handler {

	final MyQrCodeActivity activity;

	MyQrCodeHandler(MyQrCodeActivity activity) {
		this.activity = activity;
	}
}
