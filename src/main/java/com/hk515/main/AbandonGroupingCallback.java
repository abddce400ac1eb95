/*
 * Dialog callback for the abandon-grouping prompt: confirming finishes the grouping activity that
 * the parent listener holds, and dismissing does nothing.
 */
package com.hk515.main;

import com.hk515.utils.DialogHelper;

class AbandonGroupingCallback implements DialogHelper.ChoiceCallback {

	final SaveGroupingClickListener parent;

	AbandonGroupingCallback(SaveGroupingClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirmed(int statusCode) {
		parent.activity.finish();
	}

	@Override
	public void onDismissed(int statusCode) {

	}
}
