/*
 * Lists the registrations for the date passed in the "QueryDate" intent extra. A header shows the
 * date labels and the "Register_Data" text. reloadList shows the loading layout and calls
 * PatientApi.queryRegistrationNumbers with this activity's handler. It runs on first load, on a
 * top pull-to-refresh and after a detail page reports a deletion, and each of the last two sets
 * refreshing first. The adapter and holder show each PlusMarkInfo's name, gender and hour period.
 */
package com.hk515.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PlusMarkInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 本日挂号
 */
public class TodayRegistrationActivity extends BaseActivity implements
		SwipyRefreshLayout.OnRefreshListener {

	TextView noAppointmentView;
	ListView listView;
	TodayRegistrationAdapter adapter;
	/**
	 * Set to an empty list in initData; onActivityResult reloads only when both this and adapter
	 * are non-null.
	 */
	List<PlusMarkInfo> items;
	SwipyRefreshLayout refreshLayout;

	private View headerView;

	private Handler handler = new TodayRegistrationHandler(this);

	/** 页面的查询日期 */
	private String queryDate = "";
	/** 是否正在刷新 */
	boolean refreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setPageName("yk1110");
		setHandler(handler);

		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode and resultCode are not checked; any returned intent with DELET_PLUSINFO true
		// triggers a reload.
		if (data != null) {
			// 是否删除了
			boolean flag = data.getBooleanExtra("DELET_PLUSINFO",
					false);
			LogUtils.logError("PlusMarkInfo");
			if (items != null && adapter != null && flag) {
				LogUtils.logError("PlusMarkInfo-Delete");
				refreshing = true;
				reloadList();
			}
		}
	}

	private void initViews() {
		TopBarUtils.createTopbarForActivity(this).setTitle("本日挂号");

		Intent intent = getIntent();
		queryDate = intent.getStringExtra("QueryDate");

		listView = (ListView) findViewById(R.id.list);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.head_today_registration, null);
		// The header is added as not selectable, and ListView counts it as position 0, so item
		// click positions are one past the items index.
		listView.addHeaderView(headerView, null, false);

		((TextView) headerView.findViewById(R.id.guahao)).setText(queryDate
				+ "(预约挂号)");
		((TextView) headerView.findViewById(R.id.jiahao)).setText(queryDate
				+ "(预约)");
		// 简单预约
		((TextView) headerView.findViewById(R.id.simple_register))
				.setText(getIntent().getStringExtra("Register_Data"));

		noAppointmentView = (TextView) headerView.findViewById(R.id.No_Jahao);
		noAppointmentView.setText("暂无预约信息");

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.initStyle();
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		// Pull-to-refresh starts disabled, so onRefresh fires only after the layout is enabled.
		refreshLayout.setEnabled(false);

		// The first request goes out before the listeners are bound.
		initData();
		bindListeners();
	}

	private void bindListeners() {

		// A top bar is created again here to add the "预约" action on the right.
		TopBarUtils.createTopbarForActivity(this).setRightText("预约", new OpenAddPatientClickListener(this));

		listView.setOnItemClickListener(new PlusMarkItemClickListener(this));
	}

	/**
	 * 加载数据
	 */
	private void initData() {

		items = new ArrayList<PlusMarkInfo>();

		reloadList();
	}

	/**
	 * Package-visible so code outside this class can reload the list.
	 */
	final void reloadList() {

		RequestHelper.showLoadingForLoadLayout(this);

		PatientApi.queryRegistrationNumbers(this, handler, queryDate);
	}

	class TodayRegistrationAdapter extends ListBaseAdapter<PlusMarkInfo> {

		public TodayRegistrationAdapter(List<PlusMarkInfo> data) {
			super(data);
		}

		@Override
		public BaseBindableView<PlusMarkInfo> getHolder() {

			return new TodayRegistrationHolder();
		}

	}

	private class TodayRegistrationHolder extends BaseBindableView<PlusMarkInfo> {
		// 姓名
		TextView nameText;

		// 性别
		TextView sexText;

		// 时间
		TextView timeText;

		@Override
		public void onDataUpdated() {
			PlusMarkInfo pmInfo = getData();
			nameText.setText(pmInfo.getPatientName());
			// The gender is turned into display text with AppUtils.getGenderText.
			sexText.setText(AppUtils.getGenderText(pmInfo.getSex()));
			timeText.setText(pmInfo.getHourPeriods());

		}

		@Override
		public View createView() {
			View view = View.inflate(TodayRegistrationActivity.this.getApplicationContext(),
					R.layout.item_today_registration, null);
			nameText = (TextView) view.findViewById(R.id.plusname);
			sexText = (TextView) view.findViewById(R.id.plussex);
			timeText = (TextView) view.findViewById(R.id.plustime);

			return view;
		}

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Only a pull from the top reloads; other directions are ignored.
		switch (direction) {
		case TOP:
			// 下拉刷新
			refreshing = true;
			reloadList();
			break;
		default:
			break;
		}
	}

}
