/*
 * Second hospital-picking step: lists the cities of the province carried in the Hospital extra,
 * records the tapped city id and opens ChooseHospitalThirdActivty for result. A RESULT_OK answer
 * with data from later steps is passed back to the caller unchanged. Without an incoming Hospital
 * it shows a toast and finishes.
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
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;

import java.io.Serializable;

/**
 * 选择医院第2步
 * 
 */
public class ChooseHospitalSecondActivity extends BaseChooseListActivity {
	private final int requestCode = 237;
	private Hospital selectedHospital = null;
	private String listKey = "hospital_second_list_341666355";

	@Override
	protected String getCacheKey() {
		return listKey;
	}

	@Override
	protected void setupAdapter() {
		Serializable data = getIntent().getSerializableExtra("EXTRA_DATA");
		if (data != null) {
			selectedHospital = (Hospital) data;
			// Appends the province id so each province caches its own city list, e.g. "5" gives
			// "hospital_second_list_3416663555".
			listKey += selectedHospital.getProvinceId();
			// Highlights the city picked before, if any.
			highLightId = selectedHospital.getCityId();
		} else {
			ToastUtils.showToast("没有传入上级医院信息！");
			finish();
		}
		TopBarUtils.createTopbarForActivity(this).setTitle("选择城市");
	}

	@Override
	protected void fetchData(Activity activity, Handler handler, int page) {
		// Areas are queried with the province id as parent; emptyIfNull turns a missing id into a
		// string before the call.
		RegisterRequests.queryAreas(this, handler, page, StringUtils.emptyIfNull(selectedHospital.getProvinceId()));
	}

	@Override
	protected void onButtonClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseEntity item = (BaseEntity) listView.getAdapter().getItem(position);
		Intent intent = new Intent(this, ChooseHospitalThirdActivty.class);
		// The city id is written into the shared Hospital before it is passed on, keeping the
		// province id set by the first step.
		selectedHospital.setCityId(item.getId());
		intent.putExtra("EXTRA_DATA", selectedHospital);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 237:
			if (resultCode == Activity.RESULT_OK && data != null) {
				this.setResult(Activity.RESULT_OK, data);
				this.finish();
			}
			break;
		}
	}

	@Override
	protected void onMessage(Message msg) {

	}
}
