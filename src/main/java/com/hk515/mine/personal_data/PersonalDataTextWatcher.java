/*
 * Enables the top bar's right button in the personal data editor on the first edit that actually
 * changes a field's text, then detaches the watchers.
 */
package com.hk515.mine.personal_data;

import android.text.Editable;
import android.text.TextWatcher;

import com.hk515.utils.TopBarUtils;

class PersonalDataTextWatcher implements TextWatcher {

	final PersonalDataEditActivity activity;
	private String previousText, currentText;

	PersonalDataTextWatcher(PersonalDataEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		currentText = s.toString();
		// An edit that leaves the text equal to its value before the change, such as replacing a
		// character with the same one, does not count.
		if (!currentText.equals(previousText)) {
			TopBarUtils.createTopbarForActivity(activity).setRightEnabled(true);
			activity.removeTextWatchers();
		}
	}
}
