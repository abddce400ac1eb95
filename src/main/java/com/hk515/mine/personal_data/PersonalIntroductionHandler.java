/*
 * Handler bound to PersonalIntroductionActivity that only keeps the activity reference.
 */
package com.hk515.mine.personal_data;

import android.os.Handler;

class PersonalIntroductionHandler extends Handler {

	final PersonalIntroductionActivity activity;

	PersonalIntroductionHandler(PersonalIntroductionActivity activity) {
		this.activity = activity;
	}
}
