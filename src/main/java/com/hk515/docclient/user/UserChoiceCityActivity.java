/*
 * Shows the cities of the area passed in by the calling Intent, lets the user pick one with a
 * radio button and saves the choice to the "myRegister" preferences. onCreate reads the Intent and
 * the saved city ID, builds a main-thread Handler, then starts a worker thread that posts the city
 * list to the server. The Handler either reports an empty result or binds MyAdapter to the list.
 * MyAdapter records the picked row in the activity's City and CityId fields, which the OK button
 * checks and saves before closing.
 */
package com.hk515.docclient.user;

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
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

//选择城市共用页面
public class UserChoiceCityActivity extends BaseActivity {

	private ListView lv;
	private MyAdapter adapter;
	private List<Map<String, String>> list;
	/**
	 * City and CityId start null and are set only by the adapter, either by preselection or by a
	 * click. OK saves nothing until both are non-empty.
	 */
	private String City;
	private String Area;
	/**
	 * Read from the Intent's "Id" extra; it is sent to the server as SID and saved back under SID.
	 */
	private String AreaId;
	private String CityId;
	/**
	 * The CID saved by an earlier pick, or "" when there is none. The adapter compares it with
	 * each row's Id to preselect a row.
	 */
	private String MCityId;
	private Button btn_back;
	private Button btn_ok;
	private View ll_city;
	private View ll_progress;
	private Handler handler;
	private SharedPreferences mPerferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ur_choice_list);
		initControll();
		// This is assigned before the worker thread starts because the runnable calls
		// handler.obtainMessage(). The message's arg1 carries the list size, and 0 means nothing
		// was loaded.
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
			};
		};
		Thread thread = new Thread(runnable);

		thread.start();
		initClick();
	}

	/**
	 * Runs on the worker thread and replaces the list field that the Handler then hands to
	 * MyAdapter on the main thread.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			list = getCityList(AreaId);
			Message msg = handler.obtainMessage();
			msg.arg1 = list.size();
			msg.sendToTarget();
		}
	};

	private void initControll() {
		Intent intent = getIntent();
		Area = intent.getStringExtra("Name");
		AreaId = intent.getStringExtra("Id");
		setText(R.id.topMenuTitle, Area);
		setText(R.id.btnTopMore, "确定");

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btnTopMore);
		lv = (ListView) findViewById(R.id.lv_lv);
		list = new ArrayList<Map<String, String>>();
		ll_city = findViewById(R.id.ll_list);
		ll_progress = findViewById(R.id.ll_progress);
		// The same "myRegister" file is read and written by the department and job pages.
		mPerferences = getSharedPreferences("myRegister", MODE_PRIVATE);
		MCityId = mPerferences.getString("CID", "");
	}

	private void initClick() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back opens UserAreaActivity and closes this page, so no city is saved.
				Intent intent = new Intent(UserChoiceCityActivity.this,
						UserAreaActivity.class);
				startActivity(intent);
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Area and AreaId come from the Intent, while City and CityId come from the
				// selection. All four must be non-empty. CID and SID are the keys that later opens
				// read back.
				if (City != null && !"".equals(City) && CityId != null
						&& !"".equals(CityId) && Area != null
						&& !"".equals(Area) && AreaId != null
						&& !"".equals(AreaId)) {
					SharedPreferences.Editor mEditor = mPerferences.edit();
					mEditor.putString("City", City);
					mEditor.putString("CID", CityId);
					mEditor.putString("Area", Area);
					mEditor.putString("SID", AreaId);
					mEditor.commit();
					finish();
				} else {
					MessShow("请选择城市！");
				}
			}
		});
	}

	/**
	 * 查询城市列表 参数 SID、PlatformType;
	 * 
	 */
	private List<Map<String, String>> getCityList(String areaid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			// The request body is {"SID":areaid,"PlatformType":1}. Its text is sent only in two
			// forms: the "CBCString" entry of Encryption.getEncryption and its MD5, wrapped as
			// ParaHashCBC and ParaHashMd5.
			JSONStringer v = new JSONStringer().object().key("SID")
					.value(areaid).key("PlatformType").value(1L)
					.endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONStringer param = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString).key("ParaHashMd5")
					.value(MD5String).endObject();
			JSONObject res = jsonHelper
					.postLoading("UserServices/GetCity", param.toString());
			// A null response or an IsSuccess of false leaves the list empty, so the Handler shows
			// "no data".
			if (res != null && !"".equals(res)) {
				if ((Boolean) res.getBoolean("IsSuccess")) {
					JSONArray array = res.getJSONArray("ReturnData");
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
			}
		} catch (JSONException e) {
			// A JSON error returns the rows parsed before it. If a row is missing Id or Name, only
			// the earlier rows are shown.
			e.printStackTrace();
		}
		return list;
	}

	private class ViewHolder {
		private RadioButton rdo_city;
		private TextView txt_city;
	}

	private class MyAdapter extends BaseAdapter {
		private List<Map<String, String>> list;
		/**
		 * Position of the checked row, or -1 when no row is checked. Radio exclusivity across rows
		 * is kept by hand through this field.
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

			final Map<String, String> map = list.get(position);
			final ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(UserChoiceCityActivity.this)
					.inflate(R.layout.lv_item_rdo, null);
			holder.txt_city = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.rdo_city = (RadioButton) convertView
					.findViewById(R.id.rdo_choice);
			convertView.setTag(holder);
			// The button's view ID is set to its row position so the checked-change listener can
			// find the previously checked button with findViewById(temp).
			holder.rdo_city.setId(position);
			holder.rdo_city.setFocusable(true);
			holder.txt_city.setText(map.get("Name"));
			// The row whose Id equals the saved CID starts checked and becomes the chosen city when
			// it is drawn while no row is checked yet, so OK can succeed without a tap.
			String compare = map.get("Id");
			// setChecked runs here before the listener is attached, so preselection does not
			// trigger the unchecking step below.
			if (temp == -1 && compare.equals(MCityId)) {
				holder.rdo_city.setChecked(true);
				City = map.get("Name");
				CityId = map.get("Id");
				temp = position;
			}

			holder.rdo_city.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								if (temp != -1) {
									// The search runs over the whole activity. It finds the old
									// button only while that row's view is on screen; otherwise it
									// returns null and the button is left alone.
									RadioButton rdo = (RadioButton) findViewById(temp);
									if (rdo != null) {
										rdo.setChecked(false);
									}
								}
								temp = buttonView.getId();
							}
						}
					});

			holder.rdo_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with rows of Ids "3", "7" and "9" and a saved CID of "7", row 1 is
					// preselected and temp is 1. Tapping row 2 unchecks row 1, sets temp to 2, and
					// then sets City and CityId from row 2.
					if (holder.rdo_city.isChecked()) {
						City = map.get("Name");
						CityId = map.get("Id");
					}
				}
			});

			// Each call inflates a new, unchecked row, so the checked state is restored from temp
			// whenever the chosen row is drawn again.
			if (temp == position)
				holder.rdo_city.setChecked(true);
			return convertView;
		}
	}
}
