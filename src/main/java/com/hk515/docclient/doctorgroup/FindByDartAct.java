/*
 * Lists hospital departments and opens DocfinddocAct for the one tapped. A worker thread posts a
 * DepartmentsType 2 request, converts ReturnData into maps and builds the SimpleAdapter. The
 * main-thread handler then hides the progress view and attaches that adapter only if rows arrived.
 * The tapped row's ID and DepartmentsName are passed on, with MyFlags set to 1.
 */
package com.hk515.docclient.doctorgroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.http.JSONConvertHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 按科室找
 * 
 */
public class FindByDartAct extends BaseActivity {
	private ListView lv;
	private View ll_progress;
	private View ll_department;
	SimpleAdapter ListAdapter;
	private List<Map<String, String>> list;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ur_choice_list);
		initControll();
		// Created before the thread starts because the runnable sends its message through this
		// handler.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ll_progress.setVisibility(View.GONE);
				// arg1 holds the row count, so 0 covers both a failed request and an empty reply,
				// and the adapter is not touched.
				if (msg.arg1 == 0) {
					MessShow("没有数据");
					return;
				} else {
					ll_department.setVisibility(View.VISIBLE);
					lv.setAdapter(ListAdapter);

				}
			}
		};
		Thread mThread = new Thread(runnable);
		mThread.start();

	}

	private void initControll() {
		setText(R.id.topMenuTitle, "选择科室");
		setnotsee(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		lv = (ListView) findViewById(R.id.lv_lv);
		list = new ArrayList<Map<String, String>>();
		ll_department = findViewById(R.id.ll_list);
		ll_progress = findViewById(R.id.ll_progress);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> map=(HashMap<String, String>)lv.getItemAtPosition(position);
				String Id=map.get("ID");
				String name = map.get("DepartmentsName");
				Intent intent = new Intent(FindByDartAct.this,
						DocfinddocAct.class);
				intent.putExtra("Id", Id);
				intent.putExtra("DepartmentsName", name);
				intent.putExtra("MyFlags",1);
				startActivity(intent);
			}

		});
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			list = getDepartmentList();
			Message msg = handler.obtainMessage();
			// Only the count travels in the message; the handler reads the shared ListAdapter that
			// getDepartmentList built.
			msg.arg1 = list.size();
			msg.sendToTarget();
		}
	};

	/**
	 * Returns an empty list when the request throws, the reply is null or IsSuccess is false, so
	 * the caller reports no data.
	 */
	private List<Map<String, String>> getDepartmentList() {
		List<Map<String, String>> listset = new ArrayList<Map<String, String>>();
		boolean isSuccess = false;
		try {
			JSONStringer paraJson = new JSONStringer().object()
					.key("PlatformType").value(1).key("DepartmentsType")
					.value(2).endObject();
			Map<String, String> encryptMap = Encryption
					.getEncryption(paraJson.toString());

			String MD5String = Encryption.getMD5(paraJson.toString());
			String CBCString = encryptMap.get("CBCString");

			JSONStringer hashJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"UserServices/GetHospitalDepartments", hashJson.toString());
			if (null != jObject && !"".equals(jObject)) {
				isSuccess = jObject.getBoolean("IsSuccess");
			}
			if (isSuccess) {
				JSONArray array = jObject.getJSONArray("ReturnData");
				int arrayLength = array.length();
				if (arrayLength > 0) {
					listset = JSONConvertHelper.getList(array);
					// Built on the worker thread and only when rows exist, mapping each
					// DepartmentsName into txt_area.
					ListAdapter = new SimpleAdapter(this, listset,
							R.layout.lv_item_text,
							new String[] { "DepartmentsName" },
							new int[] { R.id.txt_area });
				}
			}

		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		return listset;

	}

}
