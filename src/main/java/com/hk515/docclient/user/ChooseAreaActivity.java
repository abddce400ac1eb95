/*
 * Lets the user pick a province as the first step of a region choice. onCreate sets up a plain
 * list, attaches a ProvinceItemClickListener and posts an empty JSON body to
 * BasicData/GetProvince. The response goes to a ProvincesResponseListener holding this activity,
 * which can fill the adapter and selection fields. When a later page returns result code 101, the
 * returned data is passed back with the same code and this page closes too. Requests are cancelled
 * in onStop.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseAreaActivity extends BaseActivity
{
	MListView listView;
	ProvinceAdapter adapter;
	String selectedProvinceId;
	String selectedProvinceName;
	private Intent resultIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_regist_chose);
		
		setPageCode("ZC1211");

		initViews();
		
		setListeners();
		
		loadProvinces();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 101 from the next page means close this page as well. The data is forwarded
		// only when present; with null data, finish runs with no result set.
		if(resultCode==101){//关闭省区选择页面
			if(data!=null)
			{
				this.resultIntent = data;
				setResult(101, this.resultIntent);
			}
			finish();
		}
	}

	private void initViews() {

		setTitleText("选择省区");
		
		listView = (MListView) findViewById(R.id.list);
		
		listView.hideHeaderView();
		listView.hideFooterView();
		listView.setPullRefreshEnable(false);
	
		// No confirm button; a choice is made by tapping a row.
		rightButton.setVisibility(View.GONE);
	}
	
	private void setListeners()
	{
		listView.setOnItemClickListener(new ProvinceItemClickListener(this));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Nothing here reissues the request, so a load cancelled this way is not retried when the
		// screen returns.
		HttpHelper.cancelRequests(this);
	}

	/**
	 * 加载所有省区
	 */
	public void loadProvinces() {
		HttpHelper.showLoading(this);
		HttpHelper.post(this, new JSONObject(), "BasicData/GetProvince",  new ProvincesResponseListener(this));
	}

	/**
	 * Reads the list it was given and shows each map's "Name" value as the row text.
	 */
	class ProvinceAdapter extends BaseAdapter{
		private List<Map<String, String>> provinces;
		
		public ProvinceAdapter(List<Map<String, String>> data){
			this.provinces = data;
		}
		
		@Override
		public int getCount() {
			return provinces.size();
		}
		
		@Override
		public Object getItem(int position) {
			return provinces.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> province = provinces.get(position);
			ProvinceViewHolder holder = null;
			// Inflates a row and caches its TextView only when there is no recycled view; recycled
			// rows reuse the holder stored in their tag.
			if(convertView == null){
				holder = new ProvinceViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.arealist_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.txt_title);
				convertView.setTag(holder);	
			}else{
				holder = (ProvinceViewHolder) convertView.getTag();	
				convertView.setTag(holder);	
			}
			holder.nameText.setText(province.get("Name"));
			return convertView;
		}
	}
	
	private class ProvinceViewHolder{
		private TextView nameText;
	}
}
