/*
 * First of four hospital-picking steps: lists provinces and, on a tap, stores the province id in a
 * Hospital object and opens ChooseHospitalSecondActivity for result. The Hospital comes from the
 * incoming EXTRA_DATA when one is passed, otherwise it is created on the first tap. A RESULT_OK
 * answer from the later steps is passed back to this page's caller unchanged.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.BaseEntity;
import com.hk515.entity.Hospital;
import com.hk515.utils.BaseChooseListActivity;
import com.hk515.utils.TopBarUtils;

import java.io.Serializable;

/**
 * 选择医院第一步省份
 * 
 */
public class ChooseHospitalFirstActivity extends BaseChooseListActivity {
	private final String listKey = "hospital_first_list_341666455";
	private final int requestCode = 236;
	private Hospital selectedHospital = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseEntity item = (BaseEntity) listView.getAdapter().getItem(position);
		Intent intent = new Intent(this, ChooseHospitalSecondActivity.class);
		if (selectedHospital == null)
			selectedHospital = new Hospital();
		selectedHospital.setProvinceId(item.getId());
		intent.putExtra("EXTRA_DATA", selectedHospital);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onMessage(Message msg) {

	}

	@Override
	protected String getCacheKey() {
		return listKey;
	}

	@Override
	protected void setupAdapter() {
		TopBarUtils.createTopbarForActivity(this).setTitle("选择省份");
		Serializable data = getIntent().getSerializableExtra("EXTRA_DATA");
		if (data != null) {
			selectedHospital = (Hospital) data;
			// The earlier province is highlighted in the list.
			highLightId = selectedHospital.getProvinceId();
		}
	}

	@Override
	protected void fetchData(Activity activity, Handler handler, int page) {
		// Uses this activity rather than the activity argument, and an empty parent id, where the
		// city step passes the province id.
		RegisterRequests.queryAreas(this, handler, page, "");
	}

	@Override
	protected void onButtonClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Matches the requestCode field 236 used in onItemClick.
		case 236:
			if (resultCode == Activity.RESULT_OK && data != null) {
				this.setResult(Activity.RESULT_OK, data);
				this.finish();
			}
			break;
		}
	}
}
