/*
 * Step two of the library's department picker. After the base adapter setup, it hides the top
 * bar's right button. A tap on a department opens DocumentListDetailsActivity with RETRIEVAL_FLAG
 * 124, the department name as TITLE and its id as ID.
 */
package com.hk515.discover.document;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.base.register.ChooseDepartmentSecondActivity;
import com.hk515.entity.Department;
import com.hk515.utils.TopBarUtils;

public class DocumentChooseDepartmentSecondActivity extends
		ChooseDepartmentSecondActivity {

	@Override
	protected void setupAdapter() {
		super.setupAdapter();

		TopBarUtils.createTopbarForActivity(this).setRightVisible(false);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 二级科室选择
		Department demaparent = (Department) listView.getAdapter().getItem(
				position);
		Intent intent = new Intent(DocumentChooseDepartmentSecondActivity.this,
				DocumentListDetailsActivity.class);
		intent.putExtra("RETRIEVAL_FLAG", 124);
		intent.putExtra("TITLE", demaparent.getName());
		intent.putExtra("ID", demaparent.getId());
		startActivity(intent);
	}

}
