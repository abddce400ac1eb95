/*
 * Click handler that closes the template editing screen through the activity's finishWithAnim,
 * using the top-to-bottom exit animation.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.docclient.R;

class ModelCompileBackListener implements View.OnClickListener {

	final ModelCompileActivity activity;

	ModelCompileBackListener(ModelCompileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAnim(R.anim.activity_out_top_to_bottom);
	}
}
