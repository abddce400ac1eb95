/*
 * Shows a pull-to-refresh list of survey reports for a patient whose id arrives in the launching
 * Intent under PATIENT_ID_KEY. onCreate reads the Intent, sets up the MListView with pull-load
 * turned off, then calls loadDepartments. loadDepartments posts to
 * PrivateDoctorService/GetAskDoctorProDepartmentList, and its response handler stops the refresh
 * and picks the page state from whether items holds entries. SurveyAdapter draws rows straight
 * from items.
 */
package com.hk515.docclient.patientservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 调查报告列表
 */
public class SurveyReportListActivity extends BaseActivity {
	
	private final String TAG = SurveyReportListActivity.class.getSimpleName();
	/**
	 * Extra key for the patient id; readIntent stores the value in patientId, which is null when
	 * the extra is absent.
	 */
	public static String PATIENT_ID_KEY = "INTENT_KEY_PATIENT_ID";
	
	/**
	 * Alias for this activity, cast to Activity for the HttpHelper view and request calls.
	 */
	Context context = this;
	private String patientId;
	
	MListView listView;
	SurveyAdapter adapter;
	List<SurveyItem> items = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView puts content into the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_layout);
		readIntent(getIntent());
		initViews();
		loadDepartments(false);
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
	 * onResponse passes !items.isEmpty() as isNetSuccess, so an empty list shows the empty view. A
	 * failure shows an error view whose click retries with the loading view.
	 */
	private void showLoadState(boolean isSuccess, boolean isNetSuccess) {
		if (isSuccess) {
			if (isNetSuccess) {
				HttpHelper.showContentView((Activity) context);
				adapter.notifyDataSetChanged();
			}
			else {
				HttpHelper.showEmptyView((Activity) context);
				
			}
		}
		else {
			HttpHelper.showErrorView((Activity) context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadDepartments(false);
				}
			});
		}
	}

	private void readIntent(Intent intent) {
		patientId = intent.getStringExtra(PATIENT_ID_KEY);
	}
	private void initViews() {
		findViews();
		initTitleBar();
		// Only pull-to-refresh is enabled; this list has no paging.
		listView.disablePullLoad();
		listView.setPullRefreshEnable(true);
		adapter = new SurveyAdapter();
		listView.setAdapter(adapter);
		bindEvents();
	}
	private void bindEvents() {
		// onLoadMore is left empty because pull-load was turned off in initViews.
		listView.setXListViewListener(new MListView.ListViewListener() {
			@Override
			public void onRefresh() {
				loadDepartments(true);
			}
			@Override
			public void onLoadMore() {
			}
		});
	}

	private void findViews() {
		listView = (MListView) findViewById(R.id.list);
	}
	
	private void initTitleBar() {
		setTitleText(R.string.survey_report);
		setRightButtonVisibility(View.GONE);
	}
	
	/**
	 * isRefreshing is true for pull-to-refresh; it skips the loading view and the state views, and
	 * either answer ends the refresh. The request body is {"IsPay":false,"IsForFindDoctor":true}.
	 */
	private void loadDepartments(final boolean isRefreshing) {
		if (!isRefreshing) {
			HttpHelper.showLoadingView((Activity) context);
		}
		
		try {
			// The body is built as text with JSONStringer and parsed back into a JSONObject, the
			// type HttpHelper.post takes.
			JSONStringer stringer = new JSONStringer().object()
					.key("IsPay").value(false)
					.key("IsForFindDoctor").value(true)
					.endObject();
			HttpHelper.post((Activity) context, new JSONObject(stringer.toString()), "PrivateDoctorService/GetAskDoctorProDepartmentList", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// The response body itself is not read; only the refresh indicator and, for
					// non-refresh loads, the page state change.
					listView.stopRefresh();
					if (!isRefreshing) {
						showLoadState(true, !items.isEmpty());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					listView.stopRefresh();
					if (!isRefreshing) {
						showLoadState(false, false);
					}
				}
			});
		}
		catch (JSONException e) {
		}
	}
	
	/**
	 * Row model for one report. id has a getter but no setter, so it can only be assigned from
	 * within this class.
	 */
	class SurveyItem {
		String id;
		String name;
		String date;
		
		public String getId() {
			return id;
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}
	
	class SurveyAdapter extends BaseAdapter {
		private SurveyAdapter() {}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position, so row data has to be read from items directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Held final for use by the row's click listener below.
			final SurveyItem surveyItem = items.get(position);
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.survey_report_lv_item, null);
				
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.nameView.setText(surveyItem.getName());
			holder.dateView.setText(surveyItem.getDate());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			return convertView;
		}	
	}
	
	/**
	 * Holds a row's text views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView nameView;
		TextView dateView;
	}
}
