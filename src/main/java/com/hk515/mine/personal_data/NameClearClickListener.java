/*
 * On click, empties the name field of NameActivity without setting any result.
 */
package com.hk515.mine.personal_data;

import android.view.View;

class NameClearClickListener implements View.OnClickListener {

	final NameActivity activity;

	NameClearClickListener(NameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nameEditText.setText("");

	}
}
