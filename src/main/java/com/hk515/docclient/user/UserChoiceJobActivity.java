/*
 * Fetches the list of doctor titles from the server and lets the user pick one with radio rows,
 * saving the choice to the "myRegister" preferences. onCreate reads the saved ZcID, prepares a
 * main-thread Handler and starts a worker thread. That thread loads the list and posts its size to
 * the Handler, which shows either "no data" or the list bound to MyAdapter. MyAdapter preselects
 * the saved title and stores the chosen row in the Job and ZcID fields, which OK saves before
 * finishing.
 */
package com.hk515.docclient.user;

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

//选择职称共用页面
public class UserChoiceJobActivity extends BaseActivity {

	private ListView lv;
	private MyAdapter adapter;
	private List<Map<String, String>> list;
	/**
	 * Job and ZcID are the chosen row's ZcName and ID. They remain null until a row is preselected
	 * or clicked.
	 */
	private String Job;
	private String ZcID;
	/**
	 * The ZcID saved by an earlier pick, defaulting to "". Each row's ID is compared with it.
	 */
	private String MZcID;
	private Button btn_ok;
	private View ll_job;
	private View ll_progress;
	private Handler handler;
	private SharedPreferences mPerferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ur_choice_list);
		initControll();
		// Created before the thread starts because the runnable needs it. arg1 is the number of
		// titles loaded.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ll_progress.setVisibility(View.GONE);
				if (msg.arg1 == 0) {
					MessShow("没有数据");
				} else {
					ll_job.setVisibility(View.VISIBLE);
					adapter = new MyAdapter(list);
					lv.setAdapter(adapter);
				}
			};
		};
		Thread thread = new Thread(runnable);
		thread.start();
		initClick();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The worker thread replaces the list field with the fetched titles, then notifies the
			// Handler.
			list = getJobList();
			Message msg = handler.obtainMessage();
			msg.arg1 = list.size();
			msg.sendToTarget();
		}
	};

	private void initControll() {
		setText(R.id.topMenuTitle, "选择职称");
		setText(R.id.btnTopMore, "确定");
		setClickBackListener(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btnTopMore);
		lv = (ListView) findViewById(R.id.lv_lv);
		list = new ArrayList<Map<String, String>>();
		ll_job = findViewById(R.id.ll_list);
		ll_progress = findViewById(R.id.ll_progress);
		mPerferences = getSharedPreferences("myRegister", MODE_PRIVATE);
		MZcID = mPerferences.getString("ZcID", "");
	}

	private void initClick() {
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes whatever Job and ZcID hold at the moment of the tap, without checking
				// them, and then closes.
				SharedPreferences.Editor mEditor = mPerferences.edit();
				mEditor.putString("Job", Job);
				mEditor.putString("ZcID", ZcID);
				mEditor.commit();
				finish();
			}
		});
	}

	/**
	 * 搜索职称列表 参数 PlatformType;
	 * 
	 */
	private List<Map<String, String>> getJobList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			// The body {"PlatformType":1} is sent as its encrypted form and MD5 under ParaHashCBC
			// and ParaHashMd5.
			JSONStringer v = new JSONStringer().object().key("PlatformType")
					.value(1L).endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONStringer param = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString).key("ParaHashMd5")
					.value(MD5String).endObject();
			JSONObject res = jsonHelper.postLoading("UserServices/GetDoctorTitle", param.toString());
			// A missing response or an IsSuccess of false yields an empty list.
			if (res != null && !"".equals(res)) {
				if ((Boolean) res.getBoolean("IsSuccess")) {
					JSONArray array = res.getJSONArray("ReturnData");
					int arrayLength = array.length();
					if (arrayLength > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("ID", obj.getString("ID"));
							map.put("ZcName",obj.getString("ZcName"));
							list.add(map);
						}

					}
				}
			}
		} catch (JSONException e) {
			// After a JSON error the rows collected so far are still returned.
			e.printStackTrace();
		}
		return list;
	}

	private class ViewHolder {
		private RadioButton rdo_job;
		private TextView txt_job;
	}

	private class MyAdapter extends BaseAdapter {
		private List<Map<String, String>> list;
		/**
		 * Index of the checked title, or -1 when none is checked. It is how only one button stays
		 * checked across separately inflated rows.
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

			String compare = map.get("ID");
			final ViewHolder holder = new ViewHolder();

			convertView = LayoutInflater.from(UserChoiceJobActivity.this)
					.inflate(R.layout.lv_item_rdo, null);
			holder.txt_job = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.rdo_job = (RadioButton) convertView
					.findViewById(R.id.rdo_choice);
			convertView.setTag(holder);

			// The row position becomes the button's view ID so the listener can look up the old
			// selection by temp.
			holder.rdo_job.setId(position);
			holder.rdo_job.setFocusable(true);
			holder.txt_job.setText(map.get("ZcName"));
			// The title matching the saved ZcID starts checked and is taken as chosen once drawn,
			// unless a row is already checked.
			if (temp == -1 && compare.equals(MZcID)) {
				// Checked before the listener is attached, so preselection skips the unchecking
				// logic.
				holder.rdo_job.setChecked(true);
				temp = position;
				Job = map.get("ZcName");
				ZcID = map.get("ID");
			}

			holder.rdo_job.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								if (temp != -1) {
									// Null when the previous row is not currently displayed, and
									// in that case nothing is unchecked.
									RadioButton rdo = (RadioButton) findViewById(temp);
									if (rdo != null) {
										rdo.setChecked(false);
									}
								}
								temp = buttonView.getId();
							}
						}
					});
			holder.rdo_job.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: saved ZcID "5" sits at row 2, and the user taps row 0. Row 2 is
					// unchecked, temp becomes 0, and Job and ZcID take row 0's ZcName and ID.
					if (holder.rdo_job.isChecked()) {
						Job = map.get("ZcName");
						ZcID = map.get("ID");
					}

				}
			});
			// Each row view is new and unchecked, so the remembered title is re-checked whenever
			// it is drawn.
			if (temp == position)
				holder.rdo_job.setChecked(true);
			return convertView;
		}
	}
}
