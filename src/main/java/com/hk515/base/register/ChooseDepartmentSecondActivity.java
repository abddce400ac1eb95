/*
 * Second step of department picking: lists departments under the first-level id received in the
 * Department extra and returns the completed Department to the caller with RESULT_OK. The top
 * bar's right button opens NotFoundActivity, and a name typed there is returned instead, with the
 * id set to an empty string. Without an incoming Department it shows a toast and finishes.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.entity.Department;
import com.hk515.utils.BaseChooseListActivity;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;

import java.io.Serializable;

/**
 * 选择科室第2步
 * 
 */
public class ChooseDepartmentSecondActivity extends BaseChooseListActivity {
	private final int requestCode = 10;
	private Department selectedDepartment = new Department();
	/**
	 * Not final because setupAdapter appends the first-level id, so each parent caches its own
	 * list, e.g. id "12" gives "department_second_list_341555455_12".
	 */
	private String listKey = "department_second_list_341555455_";

	@Override
	protected String getCacheKey() {
		return listKey;
	}

	@Override
	protected void setupAdapter() {
		Serializable data = getIntent().getSerializableExtra("EXTRA_DATA");
		if (data != null) {
			selectedDepartment = (Department) data;
			listKey += selectedDepartment.getFirstDepartmentId();
			// Highlights the second-level department chosen earlier, if any.
			highLightId = selectedDepartment.getId();
		} else {
			ToastUtils.showToast("没有传入上级科室信息！");
			finish();
		}

		TopBarUtils.createTopbarForActivity(this).setTitle("选择科室").setRightText("没找到？", this);
	}

	@Override
	protected void fetchData(Activity activity, Handler handler, int page) {
		RegisterRequests.queryDepartments(activity, handler, page, selectedDepartment.getFirstDepartmentId());
	}

	@Override
	protected void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			Intent intent = new Intent(this, NotFoundActivity.class);
			intent.putExtra("EXTRA_DATA", "科室");
			startActivityForResult(intent, requestCode);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseEntity item = (BaseEntity) listView.getAdapter().getItem(position);
		Intent intent = new Intent();
		selectedDepartment.setId(item.getId());
		selectedDepartment.setName(item.getName());
		intent.putExtra("EXTRA_DATA", selectedDepartment);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// A typed name replaces the list choice; clearing the id keeps the first-level id
				// but leaves no second-level id.
				selectedDepartment.setName(data.getStringExtra("EXTRA_DATA"));
				selectedDepartment.setId("");
				Intent intent = new Intent();
				intent.putExtra("EXTRA_DATA", selectedDepartment);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onMessage(Message msg) {

	}
}
