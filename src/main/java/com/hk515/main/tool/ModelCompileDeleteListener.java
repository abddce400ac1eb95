/*
 * Click handler that asks before deleting a template: it opens an action dialog whose confirm
 * choice is handled by ModelCompileDeleteConfirmListener.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.DialogHelper;

class ModelCompileDeleteListener implements View.OnClickListener {

	final ModelCompileActivity activity;

	ModelCompileDeleteListener(ModelCompileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String title = "要删除该随访模板吗？";
		String cancel = "取消";
		String confirm = "删除";
		DialogHelper.showActionDialog(activity, 0, title, cancel, confirm,
				new ModelCompileDeleteConfirmListener(this));
	}
}
