/*
 * Step one of the library's department picker. A tap on a first-level department opens
 * DocumentChooseDepartmentSecondActivity with a Department that holds only that first id, started
 * for a result with request code 235.
 */
package com.hk515.discover.document;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.base.register.ChooseDepartmentFirstActivity;
import com.hk515.entity.BaseEntity;
import com.hk515.entity.Department;

public class DocumentChooseDepartmentFirstActivity extends
		ChooseDepartmentFirstActivity {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 一级科室选择
		BaseEntity first = (BaseEntity) listView.getAdapter().getItem(
				position);
		Intent intent = new Intent(this, DocumentChooseDepartmentSecondActivity.class);
		Department departmemnt = new Department();
		departmemnt.setFirstDepartmentId(first.getId());
		intent.putExtra("EXTRA_DATA", departmemnt);
		startActivityForResult(intent,
				235);

	}
}
