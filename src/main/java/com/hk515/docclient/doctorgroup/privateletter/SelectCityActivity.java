/*
 * Lists the cities of the province passed in the intent and returns the chosen one to the caller.
 * loadCache first tries a cached copy of that province's city array and calls loadCities only when
 * the cache yields no cities. loadCities saves the raw array under the same key before parsing it.
 * handleResult builds a fresh CityAdapter each time. Row taps update selectedCityId and
 * selectedCityName and rebuild the check map. The right title button sets result code 1 with the
 * selected id and name, or their initial values if nothing was picked, and finishes.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.hk515.api.ApiUtils;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.CityInfo;
import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;
import com.hk515.util.OnReloadListener;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity {

	private final String TAG = PrivateLetterIndexActivity.class
			.getSimpleName();

	Context context = this;
	private MListView listView;
	SelectCityActivity.CityAdapter adapter;

	/** 记录从上级页面传过来的值 */
	private String provinceId = "";
	private String provinceName = "";

	/** 列表 */
	List<CityInfo> cities = new ArrayList<CityInfo>();

	String selectedCityId = "";
	String selectedCityName = "";

	/**
	 * Combined with provinceId so that each province's list is cached under its own key.
	 */
	private final String cacheKeyPrefix = "FIND_DOCTOR_SELECT_CITY_";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_layout);
		setPageId("YSQ1152-1");
		readIntent(getIntent());
		initViews();
		loadCache();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 功能：将当前页的列表数据存入缓存
	 */
	private void saveCache(String value) {
		// Stores the raw data array text, not the parsed list. A response whose entries all fail
		// to parse is therefore still cached, and loadCache then finds no cities and fetches
		// again.
		CacheUtil.save(context, value, cacheKeyPrefix + provinceId,
				"0");
	}

	/*
	 * 功能：取缓存的列表数据
	 */
	private void loadCache() {
		cities.clear();
		String value = CacheUtil.read(context, cacheKeyPrefix
				+ provinceId, "0", 0);
		// A non-empty cached list is shown without any request. An empty or unreadable cache falls
		// through to loadCities. A malformed entry is skipped and the rest still load.
		if (!TextUtils.isEmpty(value)) {
			try {
				JSONArray datas = new JSONArray(value);
				if (datas.length() > 0) {
					cities.clear();
					for (int i = 0; i < datas.length(); i++) {
						try {
							cities.add(parseCity(datas.getJSONObject(i)));
						} catch (JSONException e) {
						}
					}
				}
			} catch (JSONException e) {
			}
		}

		if (cities.size() > 0) {
			handleResult(true, true);
		} else {

			loadCities();
		}
	}

	/*
	 * 功能：处理请求结果
	 *
	 * @param success 请求是否成功
	 *
	 * @param hasCities 是否有城市数据
	 */
	private void handleResult(boolean success, boolean hasCities) {
		// A new adapter is created on each content result so its constructor computes check states
		// for the current cities. showTitle receives VISIBLE only in that case, so the title set
		// up in initTitle stays hidden for the empty and error states. The error reload calls
		// loadCities directly and skips the cache.
		if (success) {
			if (hasCities) {
				HttpHelper.showContent((Activity) context);
				showTitle(View.VISIBLE);
				adapter = new SelectCityActivity.CityAdapter();
				listView.setAdapter(adapter);
			} else {
				HttpHelper.showEmpty((Activity) context);
				showTitle(View.GONE);
			}
		} else {
			showTitle(View.GONE);
			HttpHelper.showError((Activity) context,
					new OnReloadListener() {

						@Override
						public void onReload() {
							loadCities();
						}
					});
		}
	}

	/*
	 * 功能：取Intent
	 */
	private void readIntent(Intent intent) {
		if (intent != null) {
			provinceId = intent
					.getStringExtra("INTENT_KEY_PROVINCE_ID");
			provinceName = intent.getStringExtra("INTENT_KEY_PROVINCE_NAME");
		}
	}

	/*
	 * 功能：初始化页面
	 */
	private void initViews() {
		findViews();
		initTitle();
		listView.disableLoadMore();
		listView.disablePullRefresh();

		setListeners();
	}

	/*
	 * 功能：标题栏初始化
	 */
	private void initTitle() {
		setTitleText(provinceName);
		setRightText(R.string.confirm);
		showTitle(View.GONE);
	}

	/*
	 * 功能：找控件
	 */
	private void findViews() {
		listView = (MListView) findViewById(R.id.list);
	}

	/*
	 * 功能：设置监听事件
	 */
	private void setListeners() {

		// rightButton is inherited from BaseActivity, and setRightText in initTitle gave it the
		// confirm label.
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("INTENT_KEY_CITY_ID", selectedCityId);
				intent.putExtra("INTENT_KEY_CITY_NAME", selectedCityName);
				((Activity) context).setResult(1, intent);
				finish();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked position is taken as one past the city's index. initChecked then
				// rebuilds checkStates so that only cities whose id equals the new selection are
				// marked. This gives a single selection as long as city ids are distinct.
				selectedCityId = cities.get(position - 1).getCityId();
				selectedCityName = cities.get(position - 1).getCityName();
				adapter.initChecked();
				adapter.notifyDataSetChanged();

			}
		});

	}

	/*
	 * 功能：加载城市列表
	 */
	final void loadCities() {
		HttpHelper.showLoading((Activity) context);
		try {
			JSONObject params = new JSONObject();
			params.put("ProvinceID", provinceId);

			HttpHelper.post((Activity) context, params,
					"FindDoctors/QueryArea",
					new Listener<JSONObject>() {
						@Override
						public void onResponse(
								JSONObject response) {
							int code = ApiUtils
									.getCode(response);
							if (code == ApiUtils.CODE_SUCCESS) {
								// The array is read from the response twice: once as text for the
								// cache and once for parsing.
								saveCache(ApiUtils
										.getDataArray(response)
										.toString());

								JSONArray datas = ApiUtils
										.getDataArray(response);
								cities.clear();
								for (int i = 0; i < datas
										.length(); i++) {
									// As in the cache path, a malformed entry is skipped and the
									// rest still load.
									try {
										cities.add(parseCity(datas
												.getJSONObject(i)));
									} catch (JSONException e) {
									}
								}
								handleResult(true, cities.size() > 0);
							} else {
								handleResult(false, false);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							handleResult(false, false);
						}
					});
		} catch (JSONException e) {
		}
	}

	/*
	 * 功能：解析城市
	 */
	private CityInfo parseCity(JSONObject json) throws JSONException {
		// getString throws when AreaId or AreaName is absent, so both callers drop that entry.
		CityInfo city = new CityInfo();
		city.setCityId(json.getString("AreaId"));
		city.setCityName(json.getString("AreaName"));
		return city;
	}

	/**
	 * CityAdapter
	 * 
	 * @describe：城市列表适配器
	 */
	class CityAdapter extends BaseAdapter {

		/**
		 * Maps each list index to whether that row's radio button is checked. It reflects cities
		 * as they were when initChecked last ran.
		 */
		public Map<Integer, Boolean> checkStates;

		public CityAdapter() {
			initChecked();
		}

		private void initChecked() {
			checkStates = new HashMap<Integer, Boolean>();
			for (int i = 0; i < cities.size(); i++) {
				if (cities.get(i).getCityId().equals(selectedCityId)) {
					checkStates.put(i, true);
				} else {
					checkStates.put(i, false);
				}
			}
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
			CityInfo city = cities.get(position);
			SelectCityActivity.ViewHolder holder = null;
			if (convertView == null) {
				holder = new SelectCityActivity.ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.select_city_listview_item, null);
				holder.radioButton = (RadioButton) convertView
						.findViewById(R.id.item_rdo);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.txt_area);
				convertView.setTag(holder);
			} else {
				holder = (SelectCityActivity.ViewHolder) convertView
						.getTag();
			}

			holder.nameView.setText(city.getCityName());
			// The radio button is set only from checkStates, so a tap changes it only through the
			// item listener's call to initChecked.
			holder.radioButton.setChecked(checkStates.get(position));

			return convertView;
		}
	}

	private class ViewHolder {
		RadioButton radioButton;
		TextView nameView;
	}
}
