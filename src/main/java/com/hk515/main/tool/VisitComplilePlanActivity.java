/*
 * Composes a follow-up plan: a name, a patient, a list of dated items and reminder settings for
 * the doctor and the patient. Intent extras choose one of three set-ups. IS_MODEL_PLAN fills the
 * form from a serialized VisitInfo and offers the 发起 button; IS_START builds a blank plan with one
 * item an hour ahead; otherwise the plan is shown for editing with a save action and a delete
 * button. validatePlan gates submission and copies the form back into visitInfo, and
 * exitWithMessage raises the shared flag that makes the plan list reload. Listener and handler
 * classes receive this activity and can work on its package-private fields.
 */
package com.hk515.main.tool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PatientInfo;
import com.hk515.entity.VisitInfo;
import com.hk515.entity.VisitItemInfo;
import com.hk515.main.tool.view.VisitItemsLayout;
import com.hk515.main.tool.view.VisitModel_Item_View;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisitComplilePlanActivity extends BaseActivity {

	// 界面UI
	private View headerView;
	// 底部栏
	private View footView;
	/**
	 * Row for choosing the reminder time; updateRemindVisibility shows it only while at least one
	 * reminder box is checked.
	 */
	private View remindTimeRow;
	private CheckBox remindMyCheck;
	private CheckBox remindPatientCheck;
	private LinearLayout visitContainer;
	TextView remindMessageText;
	VisitInfo visitInfo;
	private List<VisitItemInfo> itemList;
	private EditText nameEdit;
	private TextView patientNameText;
	private TextView startButton;
	private TextView deleteButton;
	VisitItemsLayout visitListHelper;
	boolean isStartMode;
	private View nameRow;

	String pendingText;
	PatientInfo patient = null;
	int remindIndex = -1;
	String patientUserId = null;
	VisitModel_Item_View firstItemView;
	// 提醒选项
	final String[] remindOptions = new String[] { "提前5分钟", "提前15分钟", "提前30分钟", "提前1小时", "提前2小时", "提前1天", "提前2天", "提前一周" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit);
		setHandler(handler);
		// Read before initViews, which uses it to choose the set-up.
		isStartMode = getIntent().getBooleanExtra("IS_START", false);
		initViews();
	}

	@Override
	public void onBackPressed() {
		// The plan-from-template and new-plan screens use the default back behaviour; the edit
		// screen closes with a top-to-bottom exit animation.
		if (getIntent().getBooleanExtra("IS_MODEL_PLAN", false) || isStartMode) {
			super.onBackPressed();
		} else {
			finishWithAnim(R.anim.activity_out_top_to_bottom);
		}
	}

	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.visit_name);
		nameEdit.setEnabled(true);
		nameEdit.setHint("输入计划名称");
		headerView = View.inflate(this, R.layout.composite_head_foot_list, null);
		((TextView) headerView.findViewById(R.id.composite_bule_txt)).setText("+ 添加随访日程");
		headerView.findViewById(R.id.composite_txt).setVisibility(View.GONE);
		footView = View.inflate(this, R.layout.foot_visit, null);
		footView.findViewById(R.id.simplell).setVisibility(View.VISIBLE);

		remindMessageText = (TextView) footView.findViewById(R.id.RemindMessageEdit);
		visitContainer = (LinearLayout) findViewById(R.id.ll_visit);
		findViewById(R.id.simple_txt).setVisibility(View.VISIBLE);
		nameRow = findViewById(R.id.visit_name_rl);
		nameRow.setVisibility(View.VISIBLE);
		patientNameText = (TextView) findViewById(R.id.visit_name_txt);
		remindMyCheck = (CheckBox) footView.findViewById(R.id.check_remind_my);
		remindPatientCheck = (CheckBox) footView.findViewById(R.id.check_remind_patient);
		remindTimeRow = footView.findViewById(R.id.RemindTime);
		// 初始化数据
		if (getIntent().getBooleanExtra("IS_MODEL_PLAN", false)) {
			setPageName("yk1345");
			loadPlanInfo();
			initStartPlan();
			bindTimeWatcher();
		} else if (isStartMode) {
			setPageName("yk1334");
			// initStartPlan runs first so the title, footer buttons and patient row are set before
			// initNewPlan adds footView to the list.
			initStartPlan();
			initNewPlan();
		} else {
			setPageName("yk1332");
			initEditMode();
			loadPlanInfo();
		}
		// Listeners are attached only after the initial setChecked calls, so those calls do not
		// fire them; for that reason loadPlanInfo calls updateRemindVisibility itself.
		bindListeners();
	}

	private void bindListeners() {
		remindMyCheck.setOnCheckedChangeListener(new RefreshOnCheckedListener(this));
		remindPatientCheck.setOnCheckedChangeListener(new RefreshOnCheckedListener(this));
		remindTimeRow.setOnClickListener(new RemindTimePickerClickListener(this));
		findViewById(R.id.top_back).setOnClickListener(new CompilePlanBackClickListener(this));
	}

	/**
	 * 切换到编辑模式
	 */
	private void initEditMode() {
		// 设置标题和底部按钮
		TopBarUtils.createTopbarForActivity(this).setTitle("编辑随访计划").setRightText("保存", new CompilePlanSaveClickListener(this));
		// 设置随访名文本框与患者名文本框状态
		nameEdit.setTextColor(getResources().getColor(R.color.text_main));
		// While editing, the plan name is read-only and the name row gets its own listener instead
		// of the patient picker.
		nameEdit.setEnabled(false);
		patientNameText.setTextColor(getResources().getColor(R.color.text_main));
		findViewById(R.id.point).setVisibility(View.INVISIBLE);
		// 切换底部按钮
		footView.findViewById(R.id.simple_chekbox).setVisibility(View.VISIBLE);
		footView.findViewById(R.id.bt_bule).setVisibility(View.GONE);
		deleteButton = (TextView) footView.findViewById(R.id.bt_white);
		deleteButton.setText("删除该项计划");
		deleteButton.setOnClickListener(new PlanDeleteClickListener(this));
		nameRow.setOnClickListener(new CompilePlanNoOpClickListener(this));
	}

	private void loadPlanInfo() {
		// A missing VISITINFO_PLAN extra leaves the screen in a no-data state, with visitInfo,
		// itemList and visitListHelper all still null.
		visitInfo = (VisitInfo) getIntent().getSerializableExtra("VISITINFO_PLAN");
		if (visitInfo == null) {
			ToastUtils.showToast("随访数据为空!");
			RequestHelper.showNoData(this);
		} else {
			patientUserId = visitInfo.getPatientUserId();
			patientNameText.setText(visitInfo.getVisit_patientname());
			nameEdit.setText(visitInfo.getVisitname());
			// An empty stored reminder text falls back to remindType 5 with the label "提前2小时".
			if (StringUtils.isEmpty(visitInfo.getRemindMessageEdit())) {
				visitInfo.setRemindType(5);
				remindMessageText.setText("提前2小时");
			} else {
				remindMessageText.setText(visitInfo.getRemindMessageEdit());
			}
			remindMyCheck.setChecked(visitInfo.isIsRemindMe());
			remindPatientCheck.setChecked(visitInfo.isIsRemindPatient());
			updateRemindVisibility();
			itemList = visitInfo.getVisitlist();
			visitListHelper = new VisitItemsLayout(itemList, this, headerView, 2);
			visitListHelper.getContainer().addView(footView);
			visitContainer.addView(visitListHelper.getContainer(), visitContainer.getChildCount());
		}
	}

	/**
	 * 切换到新建模式
	 */
	@SuppressLint("SimpleDateFormat")
	private void initNewPlan() {
		Calendar calendar = Calendar.getInstance();
		// The "~" in the pattern lets the date and time parts be split apart below.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd~HH:mm");
		visitInfo = new VisitInfo();
		visitInfo.setRemindType(5);
		remindMessageText.setText("提前两小时");
		remindMyCheck.setChecked(visitInfo.isIsRemindMe());
		remindPatientCheck.setChecked(visitInfo.isIsRemindPatient());
		itemList = new ArrayList<VisitItemInfo>();
		VisitItemInfo itemInfo = new VisitItemInfo();
		calendar.setTime(new Date());
		// The default item is one hour from now; Calendar carries into the next day, so at 23:30
		// the item gets tomorrow's date and the time 00:30.
		calendar.add(Calendar.HOUR_OF_DAY, +1);
		String defaultDate = format.format(calendar.getTime());
		itemInfo.setVisit_txt_ny(defaultDate.split("~")[0]);
		itemInfo.setVisit_txt_sf(defaultDate.split("~")[1]);
		itemList.add(itemInfo);
		visitListHelper = new VisitItemsLayout(itemList, this, headerView, 2);
		visitListHelper.getContainer().addView(footView);
		visitContainer.addView(visitListHelper.getContainer(), visitContainer.getChildCount());
		visitListHelper.addPlaceholderItems();
	}

	private void initStartPlan() {
		TopBarUtils.createTopbarForActivity(this).setTitle("发起随访计划");
		footView.findViewById(R.id.simple_chekbox).setVisibility(View.VISIBLE);
		footView.findViewById(R.id.bt_white).setVisibility(View.GONE);
		startButton = (TextView) footView.findViewById(R.id.bt_bule);
		startButton.setText("发起");
		startButton.setOnClickListener(new CompilePlanSubmitClickListener(this));
		nameRow.setOnClickListener(new AddPatientClickListener(this));
		// In the template mode this runs after loadPlanInfo: a global patient replaces the plan's
		// patient; otherwise the label is reset to "选择患者" while patientUserId keeps the plan's
		// value.
		applyGlobalPatient();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 666 with a PATIENT_INFO extra changes the patient; any other result
		// leaves the current one.
		if (resultCode == 666 && data.getSerializableExtra("PATIENT_INFO") != null) {
			PatientInfo info = (PatientInfo) data.getSerializableExtra("PATIENT_INFO");
			patient = info;
			patientNameText.setText(info.getName());
			patientUserId = info.getId();
		}
	}

	Handler handler = new VisitPlanHandler(this);

	/**
	 * 验证编辑项目,取值并改变状态
	 * 
	 * @return boolean
	 */
	final boolean validatePlan() {
		boolean validated = false;
		// collectItems runs before any check, and a null result counts as missing item content or
		// period.
		List<VisitItemInfo> items = visitListHelper.collectItems();
		// Checks run in order and only the first failure is shown; for example, a name of only
		// spaces trims to empty and stops at the name check even when the patient is also missing.
		if (StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
			ToastUtils.showToast("随访名称不能为空");
		} else if (StringUtils.isEmpty(patientUserId)) {
			ToastUtils.showToast("随访患者不能为空");
		} else if (items == null) {
			ToastUtils.showToast("日程内容/日程周期不能为空");
		} else if (visitListHelper.hasExpiredItem()) {
			ToastUtils.showToast("不能选择已过期的时间");
		} else {
			visitInfo.setVisitlist(items);
			visitInfo.setIsRemindMe(remindMyCheck.isChecked());
			visitInfo.setIsRemindPatient(remindPatientCheck.isChecked());
			// The name is stored untrimmed, although the check above used the trimmed text.
			visitInfo.setVisitname(nameEdit.getText().toString());
			visitInfo.setPatientUserId(patientUserId);
			validated = true;
		}
		return validated;
	}

	private void bindTimeWatcher() {
		// Attaches only when loadPlanInfo built a list with at least one child; the "timelist"
		// extra is passed to the watcher as read, and is null when absent.
		if (visitListHelper != null && visitListHelper.getContainer().getChildCount() > 0) {
			ArrayList slots = getIntent().getParcelableArrayListExtra("timelist");
			firstItemView = (VisitModel_Item_View) visitListHelper.getContainer().getChildAt(0);
			firstItemView.nyView.addTextChangedListener(new SearchTextWatcher(this, slots));
		}
	}

	private void applyGlobalPatient() {
		// Outside patient mode, or with no current patient, patientUserId is left unchanged, so a
		// new plan cannot pass validatePlan until onActivityResult supplies a patient.
		if (AppConfig.patientMode && AppConfig.currentPatient != null) {
			patientNameText.setText(AppConfig.currentPatient.getName());
			patientUserId = AppConfig.currentPatient.getId();
			patient = AppConfig.currentPatient;
		} else {
			patientNameText.setText("选择患者");
		}
	}

	final void updateRemindVisibility() {
		if (remindMyCheck.isChecked() || remindPatientCheck.isChecked()) {
			remindTimeRow.setVisibility(View.VISIBLE);
		} else {
			remindTimeRow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Renumbers on every focus change, whether focus is gained or lost; the null check covers
		// the case where loadPlanInfo found no plan.
		if (visitListHelper != null) {
			visitListHelper.renumberItems();
		}
	}

	/**
	 * 退出页面
	 */
	void exitWithMessage(String toast, Intent intent) {
		// VisitPlanActivity reloads its list on resume when this flag is set.
		AppConfig.visitPlanChanged = true;
		// A null or empty toast text only skips the toast; the intent is still started and this
		// screen finished.
		if (!StringUtils.isEmpty(toast)) {
			ToastUtils.showToast(toast);
		}
		startActivity(intent);
		finish();
	}
}
