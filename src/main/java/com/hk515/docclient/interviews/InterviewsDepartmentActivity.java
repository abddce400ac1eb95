/*
 * Lets the user pick one or more hospital departments and save them as two parallel comma-joined
 * strings in default shared preferences: "minSocpe" holds the IDs and "Department" holds the
 * names. The screen then returns to CreateInterviewsActivity. onCreate loads the saved picks into
 * list_id and list_Department and starts a worker thread that fetches the department list. A
 * Handler then fills the ListView. Item taps edit the two selection lists together, and the
 * adapter ticks each row whose ID is in list_id. Choosing all departments is stored as ID "0" with
 * the name 全部科室, which is also the first fetched row.
 */
package com.hk515.docclient.interviews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class InterviewsDepartmentActivity extends BaseActivity {
	private ListView lv;
	private Button btnOK,btn_back;
	private MyAdapter adapter;
	private List<Map<String, String>> list;
	private List<String> list_id;
	private List<String> list_Department;
	private Handler handler;
	private View ll_department,ll_progress;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ur_choice_list);
		list= new ArrayList<Map<String,String>>();
		list_id= new ArrayList<String>();
		list_Department= new ArrayList<String>();
		initControll();
		// Runs on the main thread once the worker has replaced list. The adapter is built only
		// here, so onItemClick's list.get(position) and adapter calls always refer to the fetched
		// rows.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ll_progress.setVisibility(View.GONE);
				if (msg.arg1==0) {
					ll_department.setVisibility(View.GONE);
					MessShow("没有数据");
				}else{
					ll_department.setVisibility(View.VISIBLE);
					adapter=new MyAdapter(list, InterviewsDepartmentActivity.this, list_id,list_Department);
					lv.setAdapter(adapter);
				}
				
			}
		};
		Thread thread1=  new   Thread(runnable);
		thread1.start();
		initClick();
	}
	/**
	 * Runs on the worker thread. It sends arg1 equal to the row count, so 0 means the request
	 * failed or returned no departments.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			list=getDepartmentList();
			Message msg=handler.obtainMessage();
			msg.arg1=list.size();
			msg.sendToTarget();
		}
	};
	/**
	 * 初始化
	 */
	private void initControll() {
		setText(R.id.topMenuTitle, "选择科室");
		setText(R.id.btnTopMore, "确定");
		ll_department=findViewById(R.id.ll_list);
		ll_progress=findViewById(R.id.ll_progress);
		btnOK = (Button) findViewById(R.id.btnTopMore);
		btn_back = (Button) findViewById(R.id.btn_back);
		lv = (ListView) findViewById(R.id.lv_lv);
		list = new ArrayList<Map<String, String>>();
		SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		String strId = mPerferences.getString("minSocpe", "");
		String strDepartment = mPerferences.getString("Department", "");
		// A saved 全部科室 forces the ID to "0", so MyAdapter's constructor later expands it into
		// every fetched department ID.
		if (strDepartment.equals("全部科室")) {
			strId="0";
		}
		// For example, a saved "3,7" gives list_id [3, 7], while an empty preference leaves
		// list_id empty.
		if (strId.length() > 0) {
			String[] str = strId.split(",");
			list_id.clear();
			for (int i = 0; i < str.length; i++) {
				list_id.add(str[i]);
			}
		}
		if (strDepartment.length() > 0) {
			String[] strD = strDepartment.split(",");
			list_Department.clear();
			for (int i = 0; i < strD.length; i++) {
				list_Department.add(strD[i]);
			}
		}
	}
	private void initClick() {
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs at least one selected ID, so the trailing-comma trim below always
				// has a comma to remove.
				if (list_id.size() >= 1) {
					StringBuffer strId = new StringBuffer();
					StringBuffer strDepartment = new StringBuffer();
					int str=0;
					for (int i = 0; i < list_id.size(); i++) {
						// Any "0" in the selection collapses the saved value to "0" / 全部科室,
						// whatever other IDs are present.
						if(list_id.get(i).equals("0")){
							str=1;
						}
						strId.append(list_id.get(i)).append(",");
					}
					for (int i = 0; i < list_Department.size(); i++) {
						strDepartment.append(list_Department.get(i)).append(",");
					}
					String minSocpe ="";
					String department = "";
					if (str == 1) {
						minSocpe="0";		
						department = "全部科室";
					} else {
						// Drops the trailing comma; for example, IDs 3 and 7 build "3,7," and save
						// "3,7".
						minSocpe = strId.toString().substring(0,strId.length() - 1);
						department = strDepartment.toString().substring(0,strDepartment.length() - 1);
					}

					SharedPreferences mPreference = PreferenceManager.getDefaultSharedPreferences(InterviewsDepartmentActivity.this);
					mPreference.edit().putString("minSocpe",minSocpe).
					putString("Department",department).commit();
					Intent intent = new Intent(InterviewsDepartmentActivity.this,
							CreateInterviewsActivity.class);
					startActivity(intent);
				    finish();
				} else {
					Toast.makeText(getApplicationContext(), "没有选择科室！", 2).show();
				}
			}
		});
		// 返回按钮
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InterviewsDepartmentActivity.this,CreateInterviewsActivity.class);
				startActivity(intent);
				finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Map<String, String> map = list.get(position);
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				// The tick on the tapped row decides the action: a ticked row is removed from the
				// selection and an unticked row is added. List.remove(Object) removes only the
				// first equal string.
				if (viewHolder.imgGou.getVisibility() == View.VISIBLE) {
					list_id.remove(map.get("ID"));
					list_Department.remove(map.get("DepartmentsName"));
					viewHolder.imgGou.setVisibility(View.GONE);
					// Unticking any row means the selection is no longer everything, so the "0" ID
					// and the 全部科室 name are dropped as well.
					for (int i = 0; i < list_id.size(); i++) {
						if ("0".equals(list_id.get(i))) {
							list_id.remove(i);
						}
					}
					for (int i = 0; i < list_Department.size(); i++) {
						if ("全部科室".equals(list_Department.get(i))) {
							list_Department.remove(i);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					String id = map.get("ID");
					// Tapping the all row replaces the selection with every row's ID and name,
					// including "0" itself. The redraw requested by notifyDataSetChanged happens
					// after this listener returns, so getView sees the filled lists.
					if ("0".equals(id)) {
						list_id.clear();
						list_Department.clear();
						adapter.notifyDataSetChanged();
						viewHolder.imgGou.setVisibility(View.VISIBLE);
						for (int i = 0; i < list.size(); i++) {
							Map<String, String> map1 = list.get(i);
							list_id.add(map1.get("ID"));
							list_Department.add(map1.get("DepartmentsName"));
						}
					} else {
						// Adds the row's ID and name at the end of the two parallel lists.
						list_id.add(map.get("ID"));
						list_Department.add(map.get("DepartmentsName"));
						viewHolder.imgGou.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	@SuppressWarnings("unused")
	private List<Map<String, String>> getDepartmentList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			JSONStringer v = new JSONStringer().object().key("PlatformType").value(1L).endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONObject res = jsonHelper.postLoading("UserServices/GetHospitalDepartments",
					new JSONStringer().object().key("ParaHashCBC").value(CBCString).key("ParaHashMd5").value(MD5String).endObject().toString());
			if (res != null&&!"".equals(res)) {
				boolean success = res.getBoolean("IsSuccess");
				if (success) {
					JSONArray array = res.getJSONArray("ReturnData");
					if (array != null&&!"".equals(array)) {
						int arrayLength = array.length();
						if (arrayLength > 0) {
							Map<String, String> map1 = new HashMap<String, String>();
							map1.put("ID", "0");
							map1.put("DepartmentsName", "全部科室");
							// Keeping the all row at index 0 is what lets MyAdapter's loop start
							// at 1 and skip it.
							list.add(0, map1);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("ID", obj.getString("ID"));
								map.put("DepartmentsName",obj.getString("DepartmentsName"));
								list.add(map);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The constructor stores the activity's own list_id object and appends to the activity's
	 * list_Department, so edits made through onItemClick are the same lists the adapter reads.
	 */
	class MyAdapter extends BaseAdapter {
		private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		private Context mContent;
		private List<String> list_id = new ArrayList<String>();
		public MyAdapter(List<Map<String, String>> list,Context mContent, List<String> list_id,List<String> list_Department) {
			super();
			this.list = list;
			this.mContent = mContent;
			this.list_id = list_id;
			// A saved selection starting with "0" is expanded so every row shows a tick; for
			// example, "0" with three departments a, b, c gives list_id [0, a, b, c].
			if(list_id.size()>0&&"0".equals(list_id.get(0))){
				for (int i = 1; i < list.size(); i++) {
					Map<String, String> map = list.get(i);
					list_id.add(map.get("ID"));
					list_Department.add(map.get("DepartmentsName"));
				}
			}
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			// Each call inflates a fresh row and ignores convertView, so the tick is decided anew
			// from list_id every time.
			View view = LayoutInflater.from(mContent).inflate(R.layout.interviews_department_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtDepartment = (TextView) view.findViewById(R.id.txt_department);
			viewHolder.imgGou = (ImageView) view.findViewById(R.id.imgGou);
			viewHolder.re_department=view.findViewById(R.id.re_department);
			view.setTag(viewHolder);
			viewHolder.txtDepartment.setText(map.get("DepartmentsName"));
			// Making the row content non-focusable lets taps reach the ListView's
			// OnItemClickListener rather than being consumed by the child.
			viewHolder.re_department.setFocusable(false);
			String id  = map.get("ID");
			// The tick shows when the row ID appears anywhere in list_id.
			for (int i = 0; i < list_id.size(); i++) {
				if (id.equals(list_id.get(i))) {
					viewHolder.imgGou.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}
	}

	/**
	 * Stored as each row's tag, so onItemClick can reach the tick image of the tapped row.
	 */
	class ViewHolder {
		TextView txtDepartment;
		ImageView imgGou;
		View re_department;
	}
}
