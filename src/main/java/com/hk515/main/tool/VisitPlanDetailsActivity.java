/*
 * Shows one follow-up plan: it reads the plan id from VISIT_PLAN_ID, requests the plan details,
 * and builds the schedule list with a header and a footer holding the reminder text and a delete
 * button. VisitPlanDetailsHandler receives the request replies. The static needDoAdapter flag lets
 * another screen ask for a reload; VisitPlanHandler sets it after saving a plan. onResume then
 * removes the built list, drops the adapter and data, and requests the plan again.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.VisitInfo;
import com.hk515.main.FollowUpRequests;
import com.hk515.main.tool.view.VisitItemsLayout;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

public class VisitPlanDetailsActivity extends BaseActivity {

	private View headerView;
	private View footerView;

	private VisitItemsLayout planAdapter;
	private LinearLayout container;
	private EditText nameEdit;
	private TextView patientNameText;
	private TextView remindDateText;
	private TextView deleteButton;
	private View nameRow;

	VisitInfo visitInfo;
	String planId;
	/**
	 * Static so another screen can set it without a reference; it is cleared in onCreate and again
	 * before each reload in onResume.
	 */
	public static boolean needDoAdapter = false;
	boolean loaded = false;

	Handler handler = new VisitPlanDetailsHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName("yk1331");
		// 返回时是否重新加载计划
		needDoAdapter = false;

		setContentView(R.layout.activity_visit);
		setHandler(handler);

		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before loadPlan, so a second resume before the reply does not reload
		// again.
		if (needDoAdapter) {
			// Removing the container's views also detaches footerView, which showPlan must add to
			// a new container; a view with a parent cannot be added twice.
			planAdapter.getContainer().removeAllViews();
			needDoAdapter = false;
			planAdapter = null;
			visitInfo = null;
			loadPlan();
		}
	}

	private void setupViews() {
		Intent intent = getIntent();

		// With no id, loadPlan sends nothing and the screen stays empty.
		planId = intent.getStringExtra("VISIT_PLAN_ID");

		nameEdit = (EditText) findViewById(R.id.visit_name);
		// Header and footer are inflated without a parent; showPlan attaches them, the header
		// through VisitItemsLayout and the footer by addView.
		headerView = View.inflate(this, R.layout.composite_head_foot_list, null);
		((TextView) headerView.findViewById(R.id.composite_bule_txt)).setText("+ 添加随访日程");
		headerView.findViewById(R.id.composite_txt).setVisibility(View.GONE);

		footerView = View.inflate(this, R.layout.foot_visit, null);
		footerView.findViewById(R.id.simplell).setVisibility(View.VISIBLE);

		container = (LinearLayout) findViewById(R.id.ll_visit);
		findViewById(R.id.simple_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.simple_point).setVisibility(View.GONE);

		nameRow = findViewById(R.id.visit_name_rl);
		nameRow.setVisibility(View.VISIBLE);

		patientNameText = (TextView) findViewById(R.id.visit_name_txt);
		remindDateText = (TextView) footerView.findViewById(R.id.remind_date);
		remindDateText.setVisibility(View.VISIBLE);

		// Called last, after every view that showPlan writes to has been looked up.
		loadPlan();
	}

	final void setupListeners() {

		TopBarUtils.TopbarView topBarUtils = TopBarUtils.createTopbarForActivity(this).setTitle("我的随访计划");
		// The right top-bar action opens editing through VisitPlanDetailsEditClickListener.
		topBarUtils.setRightText("编辑",
				new VisitPlanDetailsEditClickListener(this));
		footerView.findViewById(R.id.simple_chekbox).setVisibility(View.GONE);
		footerView.findViewById(R.id.bt_bule);

		footerView.findViewById(R.id.bt_bule).setVisibility(View.GONE);
		deleteButton = (TextView) footerView.findViewById(R.id.bt_white);
		deleteButton.setText("删除该项计划");
		deleteButton.setOnClickListener(new VisitPlanDetailsDeleteClickListener(
				this));
	}

	final void loadPlan() {
		if (planId != null) {
			RequestHelper.showLoadingForLoadLayout(this);
			LogUtils.logError("VISIT_PLAN_ID:---" + planId);
			// The reply is delivered to handler, the VisitPlanDetailsHandler set in onCreate.
			FollowUpRequests.getFollowUpPlanDetail(this, handler, planId);
		}
	}

	/**
	 * The name and items come from data but the reminder text comes from the visitInfo field, so
	 * visitInfo must be assigned before this is called.
	 */
	void showPlan(VisitInfo data) {
		nameEdit.setText(data.getVisitname());
		remindDateText.setText(visitInfo.getRemindMessageView());

		planAdapter = new VisitItemsLayout(data.getVisitlist(), this,
				headerView, 3);
		planAdapter.getContainer().addView(footerView);
		patientNameText.setText(data.getVisit_patientname());
		// Adding at the child count places the list after the container's existing views.
		container.addView(planAdapter.getContainer(),
				container.getChildCount());
	}
}
