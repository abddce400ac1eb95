/*
 * Clickable span for the service number built by AppUtils.setPhoneLink. A click opens the dialer
 * with the stored number and, when a ClickTrack was given, records it through ClickTrackManager.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;

import com.hk515.entity.ClickTrack;

final class PhoneClickListener extends LinkClickableSpan{
	final Activity activity;
	final String phone;
	final ClickTrack clickTrack;
	PhoneClickListener(Activity callFromActivity, String phoneNum, ClickTrack clickTrack) {
		activity = callFromActivity;
		phone = phoneNum;
		this.clickTrack = clickTrack;
	}
	@Override
	public void onClick(View view) {
		AppUtils.dialPhone(activity, phone);
		if (clickTrack != null)
			ClickTrackManager.addTrack(clickTrack);
	}
}
