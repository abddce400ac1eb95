/*
 * Lists incoming patient requests: a tap opens the details screen, a long press offers rejection,
 * and a row button tagged with its ValidateInfo sends validatePatient. The list is queried with
 * PatientApi.queryNewPatients, and replies go to PatientValidateHandler. bindListeners, adapter,
 * validateList and selectedInfo are package-visible and are not bound within this class. The
 * global AppConfig.validateListChanged flag triggers a reload on resume and is cleared before the
 * request. Pull-to-refresh is set up for both directions but disabled, and onRefresh does nothing.
 */
package com.hk515.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ValidateInfo;
import com.hk515.group.ValidateListAdapter;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的患者请求界面
 */
public class PatientValidateActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipyRefreshLayout.OnRefreshListener {
	ListView listView;
	ValidateListAdapter adapter;
	SwipyRefreshLayout refreshLayout;
	List<ValidateInfo> validateList = new ArrayList<ValidateInfo>();
	/**
	 * Set to true before a resume-triggered reload; it is not read within this class.
	 */
	boolean loadingFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setHandler(handler);
		setPageName("yk1210");
		setup();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(AppConfig.validateListChanged){
			// Cleared before reloading, so one change notification triggers one reload.
			AppConfig.validateListChanged = false;
			loadingFlag = true;
			loadData();
		}
	}

	private void setup() {
		findViews();
		TopBarUtils.createTopbarForActivity(this).setTitle("新的患者请求");

		listView.setDivider(null);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.initStyle();
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		// Style and direction are configured, yet the layout stays disabled, so swipe gestures
		// never reach onRefresh.
		refreshLayout.setEnabled(false);

		loadData();
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.list);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
	}

	final void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	private void loadData() {
		requestList();
	}

	private void requestList() {
		RequestHelper.showLoadingForLoadLayout(this);
		PatientApi.queryNewPatients(this, handler,
				1);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		switch (direction) {
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// The request is sent only when AppUtils.checkExperience returns true.
			if (AppUtils.checkExperience(this)) {
				// The ValidateInfo comes from the view tag under R.id.tag_click_content; nothing
				// is sent if that tag is missing.
				Object selectObj = v.getTag(R.id.tag_click_content);
				if (selectObj != null) {
					// Kept in the package-visible selectedInfo field, which stays set after the
					// request is sent.
					selectedInfo = (ValidateInfo) selectObj;
					RequestHelper.showPopLoading(this);
					PatientApi.validatePatient(this, handler, 
							UserManager.getInstance().getUser().getId(), 
							selectedInfo.getId());
				}
			}
			break;
		case R.id.btn_refresh:
			// The old entries are cleared before re-requesting, so a retry does not append to
			// stale data.
			validateList.clear();
			RequestHelper.showLoadingForLoadLayout(this);
			requestList();
			break;

		default:
			break;
		}
	}

	private void openDetails(ValidateInfo info) {
		Intent intent = new Intent(this, PatientValitateDetailsActivity.class);
		intent.putExtra("ValidateInfo", info);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ValidateInfo info = (ValidateInfo) parent.getAdapter().getItem(position);
		openDetails(info);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ValidateInfo itemValue = (ValidateInfo) parent.getAdapter().getItem(position);
		// A null item shows an error toast instead of opening the reject dialog.
		if(itemValue == null){
			ToastUtils.showToast("患者信息错误");
		}else{
			DialogHelper
			.showActionDialog(this, 0,
					"是否拒绝" + itemValue.getName() + "的申请?",
					"取消", "拒绝", new ValidateItemConfirmListener(this, itemValue));
		}

		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

	ValidateInfo selectedInfo = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy(), with a PatientValidateDialogListener bound to this
		// activity.
		com.hk515.utils.AppConfig.checkLogin(this, new PatientValidateDialogListener(this));
	}
	
	Handler handler = new PatientValidateHandler(this);
}
