/*
 * Shows the cities of one area, chosen on the previous screen and passed in the intent's "Name"
 * and "Id" extras, and lets the user pick one with a radio button. onCreate creates the Handler,
 * then starts a worker thread running the runnable, which fetches the cities through getCityList
 * and posts their count. The handler hides the progress view and either reports no data or binds
 * MyAdapter to the list. The adapter pre-selects the city whose id matches "CID" in the "mycity"
 * preferences and keeps the City and CityId fields current. The top button saves City, CID, Area
 * and SID to those preferences and opens DocfinddocAct.
 */
package com.hk515.docclient.doctorgroup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 查找城市
 */
public class FindBycityAct extends BaseActivity {
	private ListView lv;
	private MyAdapter adapter;
	private List<Map<String, String>> list;
	/**
	 * City and CityId hold the current selection. They stay null until the adapter pre-selects the
	 * stored city or the user taps a radio button.
	 */
	private String City;
	private String CityId;
	/**
	 * City id saved by an earlier confirm and read once in initControll. It is an empty string
	 * when nothing has been saved, so no row matches it.
	 */
	private String MCityId;
	private String Area;
	private String AreaId;

	private SharedPreferences mPerferences;
	private Handler handler;

	private View ll_city;
	private View ll_progress;

	private Button btn_ok;

	/**
	 * 
	 * TODO创建城市列表
	 * 
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the worker thread and replaces list in one assignment before the message is
			// sent, so the handler binds a fully built list.
			list = getCityList(AreaId);
			Message msg = handler.obtainMessage();
			// arg1 carries the row count. The handler treats 0 as "no data", which also covers a
			// failed request, because getCityList returns an empty list on error.
			msg.arg1 = list.size();
			msg.sendToTarget();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ur_choice_list);
		initControll();
		// Created before the thread starts because the runnable reads this field. Because it is
		// built on the main thread, handleMessage runs on the UI thread and may touch views.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ll_progress.setVisibility(View.GONE);
				if (msg.arg1 == 0) {
					MessShow("没有数据");
				} else {
					ll_city.setVisibility(View.VISIBLE);
					adapter = new MyAdapter(list);
					lv.setAdapter(adapter);

				}

			}

		};
		Thread thread = new Thread(runnable);
		thread.start();
		initClick();
	}

	/**
	 * 
	 * TODO 控件初始化
	 * 
	 */
	private void initControll() {
		Intent intent = getIntent();
		Area = intent.getStringExtra("Name");
		AreaId = intent.getStringExtra("Id");
		setText(R.id.topMenuTitle, Area);
		setText(R.id.btnTopMore, "确定");
		setClickBackListener(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btnTopMore);
		lv = (ListView) findViewById(R.id.lv_lv);
		list = new ArrayList<Map<String, String>>();
		ll_city = findViewById(R.id.ll_list);
		ll_progress = findViewById(R.id.ll_progress);
		// 序列化到手机
		mPerferences = getSharedPreferences("mycity", MODE_PRIVATE);
		MCityId = mPerferences.getString("CID", "");

	}

	private void initClick() {
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All four values must be non-empty. Area and AreaId come from the intent, so a
				// missing extra blocks confirming just as an unselected city does.
				if(City == null || "".equals(City) || CityId == null || "".equals(CityId) || Area == null 
						|| "".equals(Area) || AreaId == null || "".equals(AreaId)){
					MessShow("您未选择城市！");
				}else{
					SharedPreferences.Editor mEditor = mPerferences.edit();
					// 将值取到SharedPreferens
					mEditor.putString("City", City);
					mEditor.putString("CID", CityId);
					mEditor.putString("Area", Area);
					mEditor.putString("SID", AreaId);
					// commit writes synchronously, so the values are stored before DocfinddocAct
					// starts and this screen finishes.
					mEditor.commit();
					Intent intent = new Intent(FindBycityAct.this,
							DocfinddocAct.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * 
	 * TODO 获取城市列表
	 * 
	 */
	private List<Map<String, String>> getCityList(String Sid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONStringer vehicle = new JSONStringer();
			boolean isSuccess = false;
			JSONObject jObject = null;
			// The plain parameters, for example {"SID":"5","PlatformType":1}, are only hashed and
			// encrypted. Only their MD5 and CBC forms are posted, wrapped as ParaHashMd5 and
			// ParaHashCBC.
			JSONStringer para = new JSONStringer().object().key("SID")
					.value(Sid).key("PlatformType").value(1L)
					.endObject();
			Map<String, String> mUserName = Encryption
					.getEncryption(para.toString());
			String MD5String = Encryption.getMD5(para.toString());
			String CBCString = mUserName.get("CBCString");
			vehicle = new JSONStringer().object().key("ParaHashMd5")
					.value(MD5String).key("ParaHashCBC").value(CBCString)
					.endObject();
			jObject = jsonHelper.postLoading("UserServices/GetCity",
					vehicle.toString());
			if (jObject != null && !"".equals(jObject)) {
				isSuccess = jObject.getBoolean("IsSuccess");
			}
			// isSuccess stays false when there is no response, which yields an empty list. An
			// exception, such as a missing key, is logged, and any rows added before it are still
			// returned.
			if (isSuccess) {
				JSONArray array = jObject.getJSONArray("ReturnData");
				int arrayLength = array.length();
				if (arrayLength > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("Id", obj.getString("Id"));
						map.put("Name", obj.getString("Name"));
						list.add(map);
					}
				}
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}

		return list;
	}

	/**
	 * 
	 * TODO 自定义适配器
	 * 
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Map<String, String>> list;
		/**
		 * temp is the position of the checked radio button, or -1 when none is checked.
		 */
		private int temp = -1;

		public MyAdapter(List<Map<String, String>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Map<String, String> map = list.get(position);
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(FindBycityAct.this).inflate(
					R.layout.lv_item_rdo, null);
			holder.txt_city = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.rdo_city = (RadioButton) convertView
					.findViewById(R.id.rdo_choice);
			convertView.setTag(holder);
			// The radio button's view id is set to its row position. This lets the change listener
			// find the previously checked button with findViewById(temp) and uncheck it, so only
			// one button stays checked.
			holder.rdo_city.setId(position);
			holder.rdo_city.setFocusable(true);
			holder.txt_city.setText(map.get("Name"));

			String compare = map.get("Id");
			// This applies only while nothing is selected yet (CityId is null). For example, with
			// a saved CID of "12", the first row whose Id is "12" is checked and becomes the
			// selection.
			if (CityId == null && compare.equals(MCityId)) {
				holder.rdo_city.setChecked(true);
				City = map.get("Name");
				CityId = map.get("Id");
				temp = position;
			}
			holder.rdo_city
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking a button unchecks the one at the old temp position, then
							// records this button's id, which is its position, as the new temp.
							if (isChecked) {
								if (temp != -1) {
									RadioButton rdo_temp = (RadioButton) findViewById(temp);
									if (rdo_temp != null) {
										rdo_temp.setChecked(false);
									}
								}
								temp = buttonView.getId();
							}

						}
					});
			holder.rdo_city.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The selection fields change only on a click that leaves the button checked.
					if (holder.rdo_city.isChecked()) {
						City = map.get("Name");
						CityId = map.get("Id");
					}

				}
			});
			// Each call inflates a fresh row, so this restores the check when a selected row is
			// rebuilt after scrolling.
			if (temp == position) {
				holder.rdo_city.setChecked(true);

			}
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView txt_city;
		private RadioButton rdo_city;
	}
}
