/*
 * Answers a DialogHelper choice: confirming finishes GoodAtSkillActivity without setting a result,
 * and dismissing leaves it open.
 */
package com.hk515.mine.personal_data;

import com.hk515.utils.DialogHelper;

class GoodAtSkillTopBarListener implements DialogHelper.ChoiceCallback {

	final GoodAtSkillActivity activity;

	GoodAtSkillTopBarListener(GoodAtSkillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmed(int position) {
		activity.finish();
	}

	@Override
	public void onDismissed(int position) {
	}
}
