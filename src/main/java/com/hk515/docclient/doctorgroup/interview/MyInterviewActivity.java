/*
 * Shows the current user's interviews in a paged MListView. onCreate builds the list and its
 * adapter, then calls requestList(false); onRefresh reuses requestList. onLoadMore asks for the
 * next 20 rows by a 1-based index range. The adapter renders the interviews list, which is shared
 * with the request listener objects created here. After each list request, updateListState decides
 * whether more pages may be loaded and redraws the adapter.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.InterviewInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

///接口说明：获取我发起的面事的列表
///分页加载的面事列表
public class MyInterviewActivity extends BaseActivity implements
		MListView.RefreshListener {
	private final String TAG = MyInterviewActivity.class
			.getSimpleName();
	Context activityContext = this;

	// 上拉加载更多的列表
	MListView listView;

	/**
	 * Holds one row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	private class InterviewViewHolder {
		TextView titleView;

		View paoView;
		TextView stateView;

		ImageView photoView;

		TextView doctorView;
		TextView timeView;

	}

	class InterviewAdapter extends BaseAdapter {

		private InterviewAdapter() {
		}

		@Override
		public int getCount() {
			return interviews.size();
		}

		@Override
		public Object getItem(int position) {
			return interviews.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; a row is identified only by its position in interviews.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InterviewViewHolder viewHolder = null;
			// A null convertView means a new row is inflated and its holder attached with setTag;
			// otherwise the holder saved earlier is reused.
			if (convertView == null) {
				viewHolder = new InterviewViewHolder();
				convertView = LayoutInflater.from(activityContext).inflate(
						R.layout.genb_interviews_list_item, null);

				viewHolder.doctorView = (TextView) convertView
						.findViewById(R.id.txt_doctor);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.txt_time);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.txt_title);
				viewHolder.paoView = convertView.findViewById(R.id.pao_interviews);
				viewHolder.stateView = (TextView) convertView
						.findViewById(R.id.txt_state);
				viewHolder.photoView = (ImageView) convertView
						.findViewById(R.id.img_interviews);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (InterviewViewHolder) convertView.getTag();
			}

			InterviewInfo info = interviews.get(position);
			ImageLoader.getInstance().displayImage(info.getPhotoPath(),
					viewHolder.photoView,
					ImageDisplayer.optionsFor(R.drawable.default_photo_doc));

			viewHolder.titleView.setText(info.getTitle());

			// 医生名称，需要加前缀
			viewHolder.doctorView.setText("发起医生：" + info.getLaunchDoctorName());

			// 面事开始时间
			viewHolder.timeView.setText(info.getTime());

			// 设置冒泡
			if (info.isPao()) {
				viewHolder.paoView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.paoView.setVisibility(View.GONE);
			}

			// 根据状态设置状态字符串
			if (info.getState() == 5) {
				viewHolder.stateView.setText("即将开始");
			} else if (info.getState() == 1) {
				viewHolder.stateView.setText("进行中");
			} else if (info.getState() == 2) {
				viewHolder.stateView.setText("已结束");
			} else {
				viewHolder.stateView.setText("");
			}

			return convertView;
		}

	}

	InterviewAdapter adapter;
	List<InterviewInfo> interviews = new ArrayList<InterviewInfo>();

	// Entry Point 1
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_layout);
		setPageCode("YSQ1230");

		setupList();
		requestList(false);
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

	// 列表请求结束后负责更新UI

	void updateListState(boolean isSuccess, boolean hasData) {
		if (isSuccess) {
			if (hasData) {
				HttpHelper.hideLoading((Activity) activityContext);

				// Based on the total list size: 13 items turns load-more off, and 40 keeps it on.
				if (interviews.size() < 20) {
					listView.disableLoadMore();
				} else {
					listView.enableLoadMore();
				}

				adapter.notifyDataSetChanged();
			} else {
				// 没有数据
				HttpHelper.showNoData((Activity) activityContext);
			}
		} else {
			HttpHelper.showError((Activity) activityContext,
					new ListRetryListener(this));
		}
	}

	private void setupList() {
		findViews();

		setupTitleBar();

		// 设置监听器和是否可以下拉刷新
		listView.setXListViewListener(this);
		// Pull-down refresh is turned off; the listener set above still receives the load-more
		// callbacks.
		listView.setPullRefreshEnable(false);

		adapter = new InterviewAdapter();
		listView.setAdapter(adapter);

		setupItemClick();
	}

	private void setupItemClick() {
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	private void findViews() {
		listView = (MListView) findViewById(R.id.list);
	}

	private void setupTitleBar() {
		setRightButtonVisibility(View.GONE);
		setTitleRes(R.string.my_interview);
	}

	// Entry Point 2 ListView刷新的回调
	@Override
	public void onRefresh() {
		requestList(true);
	}

	// Entry Point 2 ListView加载更多的回调
	@Override
	public void onLoadMore() {
		// 启动加载更多的界面提示
		listView.startLoadMore();

		try {
			// Indices are 1-based and inclusive. With 20 items loaded the request asks for 21 to
			// 40, one page of 20, matching the threshold in updateListState.
			JSONStringer jsonStringer = new JSONStringer().object()
					.key("StartIndex").value(interviews.size() + 1)
					.key("EndIndex")
					.value(interviews.size() + 20)
					.endObject();

			JSONObject object = new JSONObject(jsonStringer.toString());
			HttpHelper.request((Activity) activityContext, object,
					"MicroInterview/GetUserMicroInterviewList",
					new LoadMoreSuccessListener(this),
					new LoadMoreErrorListener(this));
		} catch (JSONException e) {
		}
	}

	// Entry Point 3 调用列表请求接口，首次加载和刷新时调用
	void requestList(boolean isRefresh) {
		// Only the first load shows the full-page loading indicator; a refresh skips it. isRefresh
		// is also passed on to both listeners.
		if (!isRefresh) {
			HttpHelper.showLoading((Activity) activityContext);
		}
		try {
			// The first-page request sends an empty object {} through requestWithMethod with 1.
			// onLoadMore instead uses HttpHelper.request with an index range.
			JSONStringer jsonStringer = new JSONStringer().object().endObject();
			
			HttpHelper.requestWithMethod((Activity) activityContext,
					new JSONObject(jsonStringer.toString()),
					"MicroInterview/GetUserMicroInterviewList",
					1,
					new ListSuccessListener(this, isRefresh),
					new ListErrorListener(this, isRefresh));
		} catch (JSONException e) {

		}
	}
}
