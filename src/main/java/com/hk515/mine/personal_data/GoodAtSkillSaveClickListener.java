/*
 * Saves the skill editor by putting the intro text and the de-duplicated labels into a result
 * Bundle, returning it with RESULT_OK, and closing the activity.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hk515.utils.IntentUtils;

class GoodAtSkillSaveClickListener implements View.OnClickListener {

	final GoodAtSkillActivity activity;

	GoodAtSkillSaveClickListener(GoodAtSkillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String intro = activity.editIntro.getEditContent();

		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_KEY_GOOD_AT_SKILL", intro);
		bundle.putStringArrayList("EXTRA_KEY_GOOD_AT_SKILL_LABLE",
				activity.removeDuplicates(activity.labelGroup.getLables()));

		IntentUtils.setResultBundle(activity, Activity.RESULT_OK, bundle);
		// The result is set before finish, so the calling activity receives this Bundle.
		activity.finish();
	}
}
