/*
 * Runnable that opens the soft keyboard for the intro editor's text field, so it can be posted and
 * run later.
 */
package com.hk515.mine.personal_data;

import com.hk515.utils.AppUtils;

class GoodAtSkillInputRunnable implements Runnable {

	final GoodAtSkillActivity activity;

	GoodAtSkillInputRunnable(GoodAtSkillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.showSoftInput(activity, activity.editIntro.editText);
	}
}
