/*
 * Returns the typed name under EXTRA_KEY_NAME with RESULT_OK, then closes NameActivity.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;
import android.view.View;

import com.hk515.utils.IntentUtils;

class NameSaveClickListener implements View.OnClickListener {

	final NameActivity activity;

	NameSaveClickListener(NameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String inputName = activity.nameEditText.getText().toString();
		// The result is set before finish so it is delivered; an empty field still returns an
		// empty name.
		IntentUtils.setResultExtra(activity, Activity.RESULT_OK, "EXTRA_KEY_NAME", inputName);
		activity.finish();
	}
}
