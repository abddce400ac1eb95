/*
 * Loads the hospital departments from the server, shows them as single-choice radio rows and saves
 * the picked department to the "myRegister" preferences. onCreate sets the title and reads the
 * saved DepartmentID. It then creates a main-thread Handler and starts a worker thread whose
 * result the Handler either reports as empty or binds to MyAdapter. MyAdapter preselects the saved
 * department and records clicks in the Department and DepartmentID fields, which the OK button
 * writes back before closing.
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

//选择科室共用页面
public class UserChoiceDepartmentActivity extends BaseActivity {

	private ListView lv;
	private MyAdapter adapter;
	private List<Map<String, String>> list;
	/**
	 * Department and DepartmentID hold the chosen row's DepartmentsName and ID. They are written
	 * only by MyAdapter.
	 */
	private String Department;
	private String DepartmentID;
	/**
	 * The previously saved DepartmentID, or "" if none is saved. It is matched against each row's
	 * ID to preselect a row.
	 */
	private String MDepartmentID;
	private Button btn_ok;
	private View ll_department;
	private View ll_progress;
	private Handler handler;
	private SharedPreferences mPerferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ur_choice_list);
		initControll();
		// The Handler must exist before thread.start() because the runnable posts through it. A
		// size of 0 in arg1 shows a message instead of the list.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ll_progress.setVisibility(View.GONE);
				if (msg.arg1 == 0) {
					MessShow("没有数据");
				} else {
					ll_department.setVisibility(View.VISIBLE);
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
			// getDepartmentList runs off the main thread, and the list field is replaced with its
			// result before the size is posted.
			list = getDepartmentList();
			Message msg = handler.obtainMessage();
			msg.arg1 = list.size();
			msg.sendToTarget();
		}
	};

	private void initControll() {
		setText(R.id.topMenuTitle, "选择科室");
		setText(R.id.btnTopMore, "确定");
		setClickBackListener(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btnTopMore);
		lv = (ListView) findViewById(R.id.lv_lv);
		list = new ArrayList<Map<String, String>>();
		ll_department = findViewById(R.id.ll_list);
		ll_progress = findViewById(R.id.ll_progress);
		mPerferences = getSharedPreferences("myRegister", MODE_PRIVATE);
		MDepartmentID = mPerferences.getString("DepartmentID", "");
	}

	private void initClick() {
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the current selection under the same keys this page reads on open. Both
				// stay null if no row was preselected or clicked, and nothing is saved then.
				if (DepartmentID != null) {
					SharedPreferences.Editor mEditor = mPerferences.edit();
					mEditor.putString("Department", Department);
					mEditor.putString("DepartmentID", DepartmentID);
					mEditor.commit();
				}
				finish();
			}
		});
	}

	/**
	 * 搜索科室列表 参数 PlatformType;
	 * 
	 */
	private List<Map<String, String>> getDepartmentList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			// The payload {"PlatformType":1} is sent only as its encrypted CBC string and its MD5,
			// under ParaHashCBC and ParaHashMd5.
			JSONStringer v = new JSONStringer().object().key("PlatformType")
					.value(1L).endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONStringer param = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString).key("ParaHashMd5")
					.value(MD5String).endObject();
			JSONObject res = jsonHelper.postLoading(
					"UserServices/GetHospitalDepartments", param.toString());
			// If the response is missing or IsSuccess is false, an empty list is returned.
			if (res != null && !"".equals(res)) {
				if ((Boolean) res.getBoolean("IsSuccess")) {
					JSONArray array = res.getJSONArray("ReturnData");
					int arrayLength = array.length();
					if (arrayLength > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							// Rows are keyed "ID" and "DepartmentsName", the names the adapter and
							// the OK handler read.
							map.put("ID", obj.getString("ID"));
							map.put("DepartmentsName",
									obj.getString("DepartmentsName"));
							list.add(map);
						}

					}
				}
			}
		} catch (JSONException e) {
			// On a JSON error the method still returns the rows it had added so far.
			e.printStackTrace();
		}
		return list;
	}

	private class ViewHolder {
		private RadioButton rdo_department;
		private TextView txt_department;
	}

	private class MyAdapter extends BaseAdapter {
		private List<Map<String, String>> list;
		/**
		 * Holds the position of the checked row, or -1 before any row is checked. The listener
		 * below uses it to uncheck the previous button.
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

			convertView = LayoutInflater.from(UserChoiceDepartmentActivity.this).inflate(R.layout.lv_item_rdo, null);
			holder.txt_department = (TextView) convertView.findViewById(R.id.txt_name);
			holder.rdo_department = (RadioButton) convertView.findViewById(R.id.rdo_choice);
			convertView.setTag(holder);

			// The position doubles as the button's view ID, so findViewById(temp) can reach the
			// previously checked row.
			holder.rdo_department.setId(position);
			holder.rdo_department.setFocusable(true);
			holder.txt_department.setText(map.get("DepartmentsName"));
			// The department saved under DepartmentID is preselected and counts as chosen when its
			// row is drawn before any row is checked.
			if (temp == -1 && compare.equals(MDepartmentID)) {
				// The button is checked before the checked-change listener exists, so this does
				// not clear any other row.
				holder.rdo_department.setChecked(true);
				temp = position;
				Department = map.get("DepartmentsName");
				DepartmentID = map.get("ID");
			}

			holder.rdo_department.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								if (temp != -1) {
									// The lookup returns null when the old row is not currently on
									// screen, and then nothing is unchecked.
									RadioButton rdo = (RadioButton) findViewById(temp);
									if (rdo != null) {
										rdo.setChecked(false);
									}
								}
								temp = buttonView.getId();
							}
						}
					});
			holder.rdo_department.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with saved ID "12" on row 0 and a tap on row 3, row 0 is unchecked,
					// temp becomes 3, and Department and DepartmentID take row 3's values.
					if (holder.rdo_department.isChecked()) {
						Department = map.get("DepartmentsName");
						DepartmentID = map.get("ID");
					}

				}
			});
			// Rows are inflated anew on every call, so the remembered row is checked again each
			// time it scrolls back into view.
			if (temp == position)
				holder.rdo_department.setChecked(true);
			return convertView;
		}
	}
}
