package com.hk515.mine.personal_data;

import android.view.MotionEvent;
import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;

class GoodAtSkillTouchListener implements View.OnTouchListener {

	final GoodAtSkillActivity activity;

	GoodAtSkillTouchListener(GoodAtSkillActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the group's free space opens a new empty label for input, while the limit
		// allows one.
		activity.labelGroup.addEmptyItem();
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "标签输入框", "yk4112", "擅长疾病编辑页"));
		// Returning false leaves the event unconsumed, so the view still handles the touch
		// normally.
		return false;
	}
}
