/*
 * Lists follow-up plans in a ListView backed by VisitInfoAdapter: the current patient's plans in
 * patient mode, otherwise the current doctor's. The requests are given the handler, and the shared
 * AppConfig.visitPlanChanged flag, raised by other screens, triggers a reload on resume.
 * showStartOptions swaps the list for a two-entry menu and clears isTopLevel. While that menu is
 * up, the back key calls restoreList instead of finishing.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.VisitInfo;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitPlanActivity extends BaseActivity {

	List<VisitInfo> visitInfos;
	ListView listView;
	VisitInfoAdapter adapter;
	/**
	 * False while the start menu is showing; it decides whether back finishes the screen or
	 * restores the list.
	 */
	private boolean isTopLevel = true;
	/**
	 * Never set in this class; when true, restoreList reuses the cached visitInfos instead of
	 * fetching again.
	 */
	boolean isFromSearch = false;
	private View emptyView;
	Intent launchIntent;

	private Handler handler = new VisitPlanListHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared here because onResume follows onCreate, and a leftover true would start a second
		// load right after initViews has loaded.
		AppConfig.visitPlanChanged = false;
		setContentView(R.layout.activity_list);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.visitPlanChanged) {
			adapter = null;
			visitInfos.clear();
			loadData();
			// Rebinding restores the title, the 发起 action and the item listener, which
			// showStartOptions may have replaced.
			bindActions();
			AppConfig.visitPlanChanged = false;
		}
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(null);
		findViewById(R.id.refreshLayout).setEnabled(false);
		bindActions();
		loadData();
	}

	private void bindActions() {
		// 初始化标题
		TopBarUtils.createTopbarForActivity(this).setTitle("随访计划").setBackListener(new VisitPlanCloseClickListener(this))
				.setRightText("发起", new VisitPlanStartClickListener(this));
		listView.setOnItemClickListener(new VisitPlanItemClickListener(this));
	}

	private void loadData() {
		// Each load starts from a new empty list, so nothing from the previous load stays in
		// visitInfos.
		visitInfos = new ArrayList<VisitInfo>();
		fetchVisitPlans();
	}

	/**
	 * 获取待办计划数据
	 */
	final void fetchVisitPlans() {
		// The loading layout is shown first; in patient mode with no current patient it is
		// replaced at once by the empty view and no request is made.
		RequestHelper.showLoadingForLoadLayout(VisitPlanActivity.this);
		if (AppConfig.patientMode) {
			if (AppConfig.currentPatient != null) {
				setPageName("yk1233");
				FollowUpRequests.getPatientFollowUpPlans(this, handler, AppConfig.currentPatient.getId());
			} else {
				RequestHelper.showCustomView(VisitPlanActivity.this, getEmptyView());
			}
		} else {
			setPageName("yk1330");
			FollowUpRequests.getCurrentDoctorFollowUpPlans(this, handler);
		}
	}

	/**
	 * 获取空View
	 */
	final View getEmptyView() {
		// Inflated on first use and reused, so the same view is passed to showCustomView each
		// time.
		if (emptyView == null) {
			emptyView = View.inflate(this, R.layout.layout_visitplan_no_data, null);
		}
		return emptyView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses are handled here without calling super, and the method returns false
			// for every key.
			if (isTopLevel) {
				finish();
			} else {
				restoreList();
			}
		}
		return false;
	}

	/**
	 * 返回原界面
	 */
	final void restoreList() {
		isTopLevel = true;
		if (isFromSearch) {
			bindActions();
			// The adapter is rebuilt from the cached list, and an empty cache shows the empty
			// view.
			adapter = new VisitInfoAdapter(visitInfos);
			listView.setAdapter(adapter);
			if (visitInfos.size() == 0) {
				RequestHelper.showCustomView(VisitPlanActivity.this, getEmptyView());
			}
		} else {
			// Otherwise the list is fetched again, the same way onResume does it.
			adapter = null;
			visitInfos.clear();
			loadData();
			bindActions();
		}
	}

	/**
	 * 显示发起随访计划的选项
	 */
	final void showStartOptions() {
		isTopLevel = false;
		// An empty right text with a null listener replaces the 发起 action while the menu is shown.
		TopBarUtils.createTopbarForActivity(this).setTitle("发起随访计划").setRightText("", null);
		// The two entries are VisitInfo objects carrying only a name, so the same adapter and
		// holder can display them.
		List<VisitInfo> infos = new ArrayList<VisitInfo>();
		VisitInfo info = new VisitInfo();
		info.setVisitname("从模板中发起随访计划");
		infos.add(info);
		info = new VisitInfo();
		info.setVisitname("发起一个空白随访计划");
		infos.add(info);
		adapter = new VisitInfoAdapter(infos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VisitPlanMenuItemClickListener(this));
		// The top back button gets its own listener while the menu is up; bindActions later
		// installs the top bar's back listener again.
		findViewById(R.id.top_back).setOnClickListener(new VisitPlanActionClickListener(this));
	}

	/**
	 * Feeds VisitInfo items to ListBaseAdapter, which obtains each row's view holder from
	 * getHolder.
	 */
	class VisitInfoAdapter extends ListBaseAdapter<VisitInfo> {

		@Override
		public BaseBindableView<VisitInfo> getHolder() {
			return new VisitInfoHolder();
		}

		public VisitInfoAdapter(List<VisitInfo> visitInfos) {
			super(visitInfos);
		}
	}

	private class VisitInfoHolder extends BaseBindableView<VisitInfo> {
		TextView nameText;
		TextView patientText;

		@Override
		public void onDataUpdated() {
			nameText.setText(getData().getVisitname());
			patientText.setText(getData().getVisit_patientname());
		}

		@Override
		public View createView() {
			// Inflates item_simple and keeps both text views so onDataUpdated can fill them
			// without looking them up again.
			View view = View.inflate(VisitPlanActivity.this, R.layout.item_simple, null);
			nameText = (TextView) view.findViewById(R.id.simple_text);
			patientText = (TextView) view.findViewById(R.id.visit_patientname);
			return view;
		}

	}
}
