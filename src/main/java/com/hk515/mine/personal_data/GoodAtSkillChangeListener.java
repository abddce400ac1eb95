/*
 * On a touch of the intro editor, reads the current intro and labels into the activity. It then
 * shows the label group if there are labels, or the send-label button if there are none. Finally
 * it writes the de-duplicated labels and the intro back into the views.
 */
package com.hk515.mine.personal_data;

import android.view.View;

import com.hk515.view.AutoChangedEditTextIntro;

class GoodAtSkillChangeListener implements AutoChangedEditTextIntro.OnEditTouchListener {

	final GoodAtSkillActivity activity;

	GoodAtSkillChangeListener(GoodAtSkillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEditTouch() {
		// Both values are read before setLabels and setEditText below rewrite the views.
		activity.intro = activity.editIntro.getEditContent();
		activity.labels = activity.labelGroup.getLables();

		if (activity.labels.size() > 0) {
			activity.sendLabelButton.setVisibility(View.GONE);
			activity.labelGroup.setVisibility(View.VISIBLE);
		} else {
			activity.sendLabelButton.setVisibility(View.VISIBLE);
			activity.labelGroup.setVisibility(View.GONE);
		}

		activity.labelGroup.setLabels(activity.removeDuplicates(activity.labels), true, 14);
		activity.editIntro.setEditText(activity.intro);
	}
}
