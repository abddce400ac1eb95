/*
 * Handler bound to GoodAtSkillActivity that only keeps the activity reference.
 */
package com.hk515.mine.personal_data;

import android.os.Handler;

class GoodAtSkillHandler extends Handler {

	final GoodAtSkillActivity activity;

	GoodAtSkillHandler(GoodAtSkillActivity activity) {
		this.activity = activity;
	}
}
