/*
 * Long-press handler that opens DbLookActivity and returns true, so the press is consumed and no
 * ordinary click follows.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

class DbLookLongClickListener implements View.OnLongClickListener {

	final MainIndexFragment fragment;

	DbLookLongClickListener(MainIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), DbLookActivity.class);
		fragment.startActivity(intent);
		return true;
	}

}
