/*
 * Returns the introduction text under EXTRA_KEY_PERSONAL_INTRODUCTION with RESULT_OK, then closes
 * the activity. The result is set before finish, so it is delivered.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;
import android.view.View;

import com.hk515.utils.IntentUtils;

class PersonalIntroductionSaveClickListener implements View.OnClickListener {

	final PersonalIntroductionActivity activity;

	PersonalIntroductionSaveClickListener(PersonalIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String inputComments = activity.introEditText.getEditContent();
		IntentUtils.setResultExtra(activity, Activity.RESULT_OK, "EXTRA_KEY_PERSONAL_INTRODUCTION", inputComments);
		activity.finish();
	}
}
