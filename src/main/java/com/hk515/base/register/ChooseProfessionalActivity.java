/*
 * Lists professional titles for picking and returns the tapped Professional item itself in
 * EXTRA_DATA with RESULT_OK. Unlike the department and hospital pages, it reads no incoming
 * selection, highlights nothing and opens no further step.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.Professional;
import com.hk515.utils.BaseChooseListActivity;
import com.hk515.utils.TopBarUtils;

/**
 * 选择职称
 * 
 */
public class ChooseProfessionalActivity extends BaseChooseListActivity {
	private final String listKey = "Professional_list_3254353545";

	@Override
	protected String getCacheKey() {
		return listKey;
	}

	@Override
	protected void setupAdapter() {
		TopBarUtils.createTopbarForActivity(this).setTitle("选择职称");
	}

	@Override
	protected void fetchData(Activity activity, Handler handler, int page) {
		// Only the page number varies this query; no parent id is passed.
		RegisterRequests.queryProfessionalTitles(this, handler, page);
	}

	@Override
	protected void onButtonClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter items must be Professional objects, otherwise this cast fails.
		Professional item = (Professional) listView.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("EXTRA_DATA", item);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onMessage(Message msg) {

	}
}
