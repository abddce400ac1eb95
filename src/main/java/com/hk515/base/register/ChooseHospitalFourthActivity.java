/*
 * Last hospital-picking step: lists hospitals for the province, city and area ids carried in the
 * Hospital extra, and returns that Hospital with the chosen id and name as RESULT_OK. The right
 * top-bar button opens NotFoundActivity; its typed name is returned instead, with the id set to an
 * empty string. The result then travels back through the third, second and first steps, each
 * forwarding it unchanged.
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
import com.hk515.entity.Hospital;
import com.hk515.utils.BaseChooseListActivity;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;

import java.io.Serializable;

/**
 * 选择医院第4步
 * 
 */
public class ChooseHospitalFourthActivity extends BaseChooseListActivity {
	private final int requestCode = 10;
	private Hospital selectedHospital = null;
	private String listKey = "hospital_fourth_list_35578755";

	@Override
	protected String getCacheKey() {
		return listKey;
	}

	@Override
	protected void setupAdapter() {
		Serializable data = getIntent().getSerializableExtra("EXTRA_DATA");
		if (data != null) {
			selectedHospital = (Hospital) data;
			// The key gains all three ids, e.g. province "1", city "2", area "3" append "1_2_3",
			// so each area caches its own hospitals.
			listKey += selectedHospital.getProvinceId() + "_" + selectedHospital.getCityId() + "_" + selectedHospital.getAreaId();
			highLightId = selectedHospital.getId();
		} else {
			ToastUtils.showToast("没有传入上级医院信息！");
			finish();
		}
		TopBarUtils.createTopbarForActivity(this).setTitle("选择医院").setRightText("没找到？", this);
	}

	@Override
	protected void fetchData(Activity activity, Handler handler, int page) {
		// The query receives the whole Hospital, whose province, city and area ids were set by the
		// earlier steps.
		RegisterRequests.queryHospitals(this, handler, 0, selectedHospital);
	}

	@Override
	protected void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			Intent intent = new Intent(this, NotFoundActivity.class);
			intent.putExtra("EXTRA_DATA", "医院");
			startActivityForResult(intent, requestCode);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseEntity item = (BaseEntity) listView.getAdapter().getItem(position);
		Intent intent = new Intent();
		selectedHospital.setId(item.getId());
		selectedHospital.setName(item.getName());
		intent.putExtra("EXTRA_DATA", selectedHospital);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The typed name replaces any list choice; the id is cleared while the province,
				// city and area ids stay.
				selectedHospital.setName(data.getStringExtra("EXTRA_DATA"));
				selectedHospital.setId("");
				Intent intent = new Intent();
				intent.putExtra("EXTRA_DATA", selectedHospital);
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
