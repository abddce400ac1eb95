/*
 * Shows doctors that match the city, department and name passed in the intent, fetched in pages
 * from FindDoctors/SearchDoctors. loadDoctors replaces the list with the first page, and
 * handleResult picks the content, empty or error view. onLoadMore appends further pages and uses
 * fetchedCount to compute the next range. Both paths offer more pages only while a page of 20 or
 * more entries arrives. Tapping a row opens DoctorInformationActivity with that doctor's id.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hk515.api.ApiUtils;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.util.OnReloadListener;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDoctorResultActivity extends BaseActivity implements
		MListView.XListViewListener {

	private final String TAG = PrivateLetterIndexActivity.class
			.getSimpleName();

	Context context = this;
	MListView listView;
	SearchDoctorResultActivity.DoctorAdapter adapter;

	private String cityId = "";
	private String departmentId = "";
	private String doctorName = "";

	List<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
	/**
	 * Number of entries the server has returned so far, counted from the raw array length, so
	 * entries that fail to parse still advance it. It sets the StartIndex of the next page.
	 */
	private int fetchedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_layout);
		setPageId("YSQ1153");
		readIntent(getIntent());
		initData();
		loadDoctors();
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

	/**
	 * Reached from the first-page load and from load-more errors. Loading more is offered when at
	 * least 20 entries have been fetched: a first page of 20 enables it and a page of 7 disables
	 * it. The error view's reload restarts from the first page.
	 */
	private void handleResult(boolean success, boolean hasDoctors) {

		if (success) {

			if (hasDoctors) {

				HttpHelper.showContent((Activity) context);

				adapter.notifyDataSetChanged();
				if (fetchedCount >= 20) {
					listView.enableLoadMore();
				} else {
					listView.disableLoadMore();
				}
			} else {
				HttpHelper.showEmpty((Activity) context);
			}

		} else {
			HttpHelper.showError((Activity) context,
					new OnReloadListener() {

						@Override
						public void onReload() {
							loadDoctors();

						}
					});
		}
	}

	/*
	 * 功能：取Intent
	 */
	private void readIntent(Intent intent) {
		if (intent != null) {
			cityId = intent.getStringExtra("INTENT_KEY_CITY_ID");
			departmentId = intent.getStringExtra("INTENT_KEY_DEPARTMENT_ID");
			doctorName = intent.getStringExtra("INTENT_KEY_DOCTOR_NAME");
		}
	}

	/*
	 * 功能：页面数据初始化
	 */
	private void initData() {
		findViews();
		initTitle();

		adapter = new SearchDoctorResultActivity.DoctorAdapter();
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Only loading more is supported, and onRefresh is empty.
		listView.disablePullRefresh();

		setListeners();
	}

	/*
	 * 功能：头找控件
	 */
	private void findViews() {
		listView = (MListView) findViewById(R.id.list);
	}

	/*
	 * 功能：设置监听
	 */
	private void setListeners() {

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						DoctorInformationActivity.class);
				// The clicked position is taken as one past the doctor's index in doctors.
				intent.putExtra("INTENT_KEY_DOCTOR_ID",
						doctors.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	/*
	 * 功能：标题栏初始化
	 */
	private void initTitle() {

		setTitleText(R.string.serach_result);
		showTitle(View.GONE);

	}

	@Override
	public void onRefresh() {
		/** 暂不支持 */
	}

	@Override
	public void onLoadMore() {
		// A non-success response code for a later page is ignored and the list stays as it is. A
		// network error replaces the whole list with the error view.
		listView.stopRefresh();
		try {
			JSONObject params = buildParams();
			// The range starts one past the number of entries fetched so far and covers 20 more. For
			// example, with 20 fetched this asks for 21 to 40.
			params.put("StartIndex", fetchedCount + 1);
			params.put("EndIndex", fetchedCount + 20);
			HttpHelper.post((Activity) context, params,
					"FindDoctors/SearchDoctors",
					new Listener<JSONObject>() {
						@Override
						public void onResponse(
								JSONObject response) {
							int code = ApiUtils
									.getCode(response);
							if (code == ApiUtils.CODE_SUCCESS) {
								JSONArray docsArray = ApiUtils
										.getDataArray(response);
								for (int i = 0; i < docsArray
										.length(); i++) {
									try {
										doctors.add(new Gson()
												.fromJson(
														docsArray
																.getJSONObject(i)
																.toString(),
														DoctorInfo.class));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								fetchedCount += docsArray.length();
								adapter.notifyDataSetChanged();
								// Stops offering more once a page returns fewer than 20 entries.
								// For example, a page of 13 means no further request is offered.
								if (docsArray.length() >= 20) {
									listView.enableLoadMore();
								} else {
									listView.disableLoadMore();
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							handleResult(false, false);
						}
					});
		} catch (JSONException e2) {
		}
	}

	/*
	 * 功能：查询医生
	 */
	final void loadDoctors() {
		HttpHelper.showLoading((Activity) context);
		// The first request carries only the search fields from buildParams. On success,
		// fetchedCount is reset to the size of this page.
		final JSONObject params = buildParams();
		HttpHelper.post((Activity) context, params,
				"FindDoctors/SearchDoctors", 1,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						int code = ApiUtils.getCode(response);
						if (code == ApiUtils.CODE_SUCCESS) {
							JSONArray docsArray = ApiUtils
									.getDataArray(response);
							Gson gson = new Gson();
							doctors.clear();
							fetchedCount = docsArray.length();
							for (int i = 0; i < docsArray
									.length(); i++) {
								try {
									doctors.add(gson
											.fromJson(
													docsArray
															.getJSONObject(i)
															.toString(),
													DoctorInfo.class));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							handleResult(true, doctors.size() > 0);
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
	}

	/*
	 * 功能：构建查询参数
	 */
	private JSONObject buildParams() {
		// A missing intent extra leaves its field null, and org.json's put with a null value
		// leaves that key out of the request.
		JSONObject params = new JSONObject();
		try {
			params.put("ProDepartmentId", departmentId);
			params.put("CityId", cityId);
			params.put("DoctorName", doctorName);
			params.put("DoctorServiceType", 3);

		} catch (JSONException e) {
		}
		return params;
	}

	/**
	 * DoctorAdapter
	 * 
	 * @describe：搜索结果列表适配器
	 */
	class DoctorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return doctors.size();
		}

		@Override
		public Object getItem(int position) {
			return doctors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchDoctorResultActivity.ViewHolder holder = null;
			if (convertView == null) {
				holder = new SearchDoctorResultActivity.ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.private_letter_contacts_item, null);

				holder.photoView = (ImageView) convertView
						.findViewById(R.id.img_photo);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tev_name);
				holder.professionalView = (TextView) convertView
						.findViewById(R.id.tev_professional);
				holder.hospitalView = (TextView) convertView
						.findViewById(R.id.tev_hospital);

				convertView.setTag(holder);
			} else {
				holder = (SearchDoctorResultActivity.ViewHolder) convertView
						.getTag();
			}

			// Unlike the invite list, this list requests the photo on every bind.
			DoctorInfo doc = doctors.get(position);
			/** 加载图片 */
			ImageLoader.getInstance().displayImage(doc.getPhotoPath(),
					holder.photoView, ImageDisplayer.optionsFor(R.drawable.default_photo_doc));
			/** 赋值 */
			holder.nameView.setText(doc.getName());
			holder.professionalView.setText(doc.getProfessional());
			holder.hospitalView.setText(doc.getHospital()
					+ doc.getDepartment());

			return convertView;
		}
	}

	class ViewHolder {
		ImageView photoView;
		TextView nameView;
		TextView professionalView;
		TextView hospitalView;
	}
}
