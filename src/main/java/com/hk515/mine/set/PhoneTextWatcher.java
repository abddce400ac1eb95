package com.hk515.mine.set;

import android.text.Editable;
import android.text.TextWatcher;

import com.hk515.utils.AppUtils;

/**
 * Formats the new phone number as it is typed (xxx-xxxx-xxxx); the dashes are stripped again
 * before the number is sent.
 */
class PhoneTextWatcher implements TextWatcher {

	final RebindMobilePhoneActivity activity;

	PhoneTextWatcher(RebindMobilePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		AppUtils.formatPhoneInput(activity.phoneEdit, s, start, before, count);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
