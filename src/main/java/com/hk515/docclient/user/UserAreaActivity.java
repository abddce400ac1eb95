/*
 * Shows the province list for the user to pick from. onCreate builds a main-thread handler, then
 * starts a worker running runnable, which fetches the list from UserServices/GetProvince and posts
 * its size to handler. The handler hides the progress view and either reports no data or shows the
 * list through MyAdapter. Tapping a row opens UserChoiceCityActivity with that row's Id and Name
 * and finishes this screen.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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

public class UserAreaActivity extends BaseActivity{
	
	private ListView lv;
	/**
	 * The worker replaces this with the fetched list before posting its message. The adapter keeps
	 * a reference to that list.
	 */
	private List<Map<String,String>> list;
	private MyAdapter adapter;
	private View ll_progress;
	private View ll_area;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ur_choice_list);
		
		initControll();
		
		// The handler must exist before the thread starts, because runnable posts through it as
		// soon as the fetch ends.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ll_progress.setVisibility(View.GONE);
				// arg1 carries the list size. Zero covers both an empty reply and a failed
				// request, since getAreaList returns an empty list in both cases.
				if(msg.arg1 == 0){
					MessShow("没有数据");
				}else{
					ll_area.setVisibility(View.VISIBLE);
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
	 * A field initializer, so it exists before onCreate starts the thread.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			list = getAreaList();
			Message msg = handler.obtainMessage();
			// getAreaList never returns null, so size() always has a list to read.
			msg.arg1 = list.size();
			msg.sendToTarget();
		}
	};
	
	private void initControll() {
		setText(R.id.topMenuTitle, "选择区域");
		setGone(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		
		lv = (ListView) findViewById(R.id.lv_lv);
		list = new ArrayList<Map<String,String>>();
		
		ll_progress = findViewById(R.id.ll_progress);
		ll_area = findViewById(R.id.ll_list);
	}
	
	private void initClick() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row object is a map built in getAreaList, which is a HashMap, so the cast
				// holds.
				HashMap<String,String> map = (HashMap<String, String>) lv.getItemAtPosition(position);
				String Id = map.get("Id");
				String Name = map.get("Name");
				
				Intent intent = new Intent(UserAreaActivity.this,UserChoiceCityActivity.class);
				intent.putExtra("Id", Id);
				intent.putExtra("Name", Name);
				startActivity(intent);
				// Finishing removes this screen from the back stack.
				finish();
			}
		});
	}
	
	
/**
 * Binds each row to the Name value of one map. getItemId simply returns the position.
 */
private class MyAdapter extends BaseAdapter{

		private List<Map<String,String>> list;
		public MyAdapter(List<Map<String,String>> list){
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String,String> map = list.get(position);
			ViewHolder holder;
			// Rows are recycled: a new view and ViewHolder are inflated only when convertView is
			// null. Otherwise the cached holder is taken from the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater
						.from(UserAreaActivity.this)
						.inflate(R.layout.lv_item_text, null);
				holder.txt_area = (TextView) convertView
						.findViewById(R.id.txt_area);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				convertView.setTag(holder);
			}
			holder.txt_area.setText(map.get("Name"));
			return convertView;
		}
	
	}
	
	private class ViewHolder{
		private TextView txt_area;
	}
	
	/**
	 * 获取省份列表
	 */
	private List<Map<String,String>> getAreaList(){
		// Starts empty and stays empty on a null response, on IsSuccess false or on a JSON error,
		// so callers get an empty list rather than null.
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		
		IJsonLoading jsonHelper = new JsonLoading();

		JSONStringer dbjson = null;
		try {
			// Only PlatformType 1 is sent. The body is encrypted and hashed like the other
			// requests, and the pair goes under ParaHashCBC and ParaHashMd5.
			dbjson = new JSONStringer().object()
					.key("PlatformType").value(1L) 
					.endObject();

			Map<String, String> mCBCString = Encryption.getEncryption(dbjson
					.toString());
			String MD5String = Encryption.getMD5(dbjson.toString()); 
			String CBCString = mCBCString.get("CBCString");

			JSONObject res = jsonHelper.postLoading("UserServices/GetProvince",
					new JSONStringer()
					.object()
					.key("ParaHashCBC").value(CBCString)
					.key("ParaHashMd5").value(MD5String)
					.endObject().toString());

			if (res != null && !"".equals(res)) {
				if (res.getBoolean("IsSuccess")) {
					JSONArray array = res.getJSONArray("ReturnData");
					int arrayLength = array.length();
					if(arrayLength > 0) {
						for (int i = 0; i < array.length(); i++) {
							// Each element becomes a map with Id and Name. A missing key throws
							// JSONException, which ends the loop and keeps the rows already added.
							JSONObject obj = array.getJSONObject(i);
							Map<String,String> map = new HashMap<String,String>();
							map.put("Id", obj.getString("Id"));
							map.put("Name", obj.getString("Name"));
							list.add(map);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	 
}
