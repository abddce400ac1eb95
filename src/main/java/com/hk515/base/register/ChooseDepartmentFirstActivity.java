/*
 * First step of department picking: lists first-level departments, and a tap passes the chosen id
 * on to ChooseDepartmentSecondActivity. A Department object, taken from the incoming EXTRA_DATA or
 * created on the first tap, carries the selection between steps. When the second step returns
 * RESULT_OK with data, this page hands that Intent back to its own caller unchanged and closes.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.BaseEntity;
import com.hk515.entity.Department;
import com.hk515.utils.BaseChooseListActivity;
import com.hk515.utils.TopBarUtils;

import java.io.Serializable;

/**
 * 选择科室第1步
 * 
 */
public class ChooseDepartmentFirstActivity extends BaseChooseListActivity {
	private final String listKey = "department_first_list_3416541455";
	protected final int requestCode = 235;
	private Department selectedDepartment = null;

	@Override
	protected String getCacheKey() {
		return listKey;
	}

	@Override
	protected void setupAdapter() {
		TopBarUtils.createTopbarForActivity(this).setTitle("选择科室");
		Serializable data = getIntent().getSerializableExtra("EXTRA_DATA");
		if (data != null) {
			selectedDepartment = (Department) data;
			// Marks the previously chosen first-level department in the list.
			highLightId = selectedDepartment.getFirstDepartmentId();
		}
	}

	@Override
	protected void fetchData(Activity activity, Handler handler, int page) {
		// Queries with an empty parent id, whereas the second step passes the chosen first-level
		// id.
		RegisterRequests.queryDepartments(activity, handler, page, "");
	}

	@Override
	protected void onButtonClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseEntity item = (BaseEntity) listView.getAdapter().getItem(position);
		Intent intent = new Intent(this, ChooseDepartmentSecondActivity.class);
		if (selectedDepartment == null)
			selectedDepartment = new Department();
		selectedDepartment.setFirstDepartmentId(item.getId());
		intent.putExtra("EXTRA_DATA", selectedDepartment);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onMessage(Message msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Must equal the requestCode field used when starting the second step; the parameter
		// shadows that field.
		case 235:
			if (resultCode == Activity.RESULT_OK && data != null) {
				this.setResult(Activity.RESULT_OK, data);
				this.finish();
			}
			break;
		}
	}
}
