/*
 * Lists the cities of the province whose "Name" and "Id" arrive as intent extras. An optional
 * "CityId" extra marks the city already chosen. onCreate sets a confirm button, prepares the list
 * and posts the province id to BasicData/GetCity, with a CitiesResponseListener holding this
 * activity. Row taps and the confirm button go to listener objects that also hold this activity
 * and can reach its fields. The back key closes the page, and pending requests are cancelled in
 * onStop.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.CityInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityActivity extends BaseActivity
{
	Intent resultIntent;
	
	MListView listView;
	CityAdapter adapter;
	String provinceId;
	String provinceName;
	String selectedCityId;
	String cityName;
	/**
	 * CityAdapter reads this field on every call rather than keeping its own copy, so the rows
	 * always reflect whichever list the field points to.
	 */
	List<CityInfo> cities = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_chose);
		
		setPageCode("ZC1211-1");
		
		initData();
		setListeners();
	}
	
	private void initData() {
		setRightButtonText(R.string.confirm);
		
		Intent intent = getIntent();
		provinceName = intent.getStringExtra("Name");
		provinceId = intent.getStringExtra("Id");
		// The title is set to the province name only when a CityId extra is present; otherwise the
		// title is left unchanged.
		if(intent.hasExtra("CityId")){
			selectedCityId = intent.getStringExtra("CityId");
			setTitleText(provinceName);
		}
		
		listView = (MListView) findViewById(R.id.list);
		
		listView.hideHeaderView();
		listView.hideFooterView();
		listView.setPullRefreshEnable(false);
		
		// Replaces the list created at field initialisation with a new empty one before loading.
		cities = new ArrayList<CityInfo>();
		
		loadCities(provinceId);
	}
	
	private void setListeners()
	{
		rightButton.setOnClickListener(new CityConfirmClickListener(this));
		listView.setOnItemClickListener(new CityItemClickListener(this));
	}
	
	/**
	 * 根据省区id加载省区中城市
	 */
	private void loadCities(String provinceId)
	{
		JSONObject jsonO = new JSONObject();
		try{
			// A JSONException is only printed; the request is still sent.
			jsonO.put("ProvinceId", provinceId);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		
		HttpHelper.showLoading(this);
		HttpHelper.post(this, jsonO, "BasicData/GetCity", new CitiesResponseListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean used = false;
		// Back finishes the page directly, with no result set here; any other key goes to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			used = true;
		}
		if(!used)
			used = super.onKeyDown(keyCode, event);
		return used;
	}

	@Override
	protected void onStop() {
		super.onStop();
		HttpHelper.cancelRequests(this);
	}

	class CityAdapter extends BaseAdapter{

		public CityAdapter(){
		}
		
		@Override
		public int getCount() {
			return cities.size();
		}
		
		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CityInfo city = cities.get(position);
			CityViewHolder holder = null;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.lv_item_rdo, null);
				holder = new CityViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);	
				holder.radioButton = (RadioButton) convertView.findViewById(R.id.rdo_choice);
				convertView.setTag(holder);	
			}else{
				holder = (CityViewHolder) convertView.getTag();
			}
			holder.nameText.setText(city.getCityName());
			// Every branch sets the radio state explicitly, so a recycled row never keeps the
			// check from an earlier city. With an empty selectedCityId, no row is checked.
			if(!StringUtils.isEmpty(selectedCityId)){
				if(city.getCityId().equals(selectedCityId)){
					holder.radioButton.setChecked(true);
				}else{
					holder.radioButton.setChecked(false);
				}
			}else{
				holder.radioButton.setChecked(false);
			}
			return convertView;
		}
	}
	
	private class CityViewHolder{
		private TextView nameText;
		private RadioButton radioButton;
	}
}
