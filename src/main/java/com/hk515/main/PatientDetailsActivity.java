/*
 * Shows one patient's details: photo, a gender/age/city line, service status, a reminder row, a
 * fixed four-entry menu and a send button. The patient comes either as a serialized PatientInfo
 * extra, which is shown at once, or, when only a PatientId string is given, from a detail query
 * answered through PatientDetailsHandler. Once a patient is shown, setupListeners starts the
 * follow-up-plan and binding-status queries and wires the delete, menu and send listeners.
 * showService, showRemind and updateTopBar are package-visible and are not called within this
 * class. The global AppConfig.patientMode and currentPatient are reset both on creation and on
 * destruction.
 */
package com.hk515.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PatientInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;

import org.json.JSONObject;

/**
 * 患者详情界面
 */
public class PatientDetailsActivity extends BaseActivity {

	private ImageView photoView;
	private TextView nameView;
	private TextView hospitalView;
	private TextView contentView;
	private TextView remindView;
	private Button refuseButton;
	private Button agreeButton;
	private Button sendButton;
	/**
	 * Package-visible, unlike the other view fields; clicks on it open the reminder through a
	 * RegistrationItemClickListener set in showRemind.
	 */
	View scheduleRemindView;

	private TextView linkTagView;

	private ListView patientList;

	PatientInfo patientInfo = null;// 患者信息

	private String[] serviceItems = { "服务收费", "分组设置", "随访计划", "诊疗记录" };

	private String serviceStatus = "";// 服务状态

	private boolean alwaysFree = false;// 是否永久免费
	private String patientId = "";
	private int bindingState = 0;// 绑定状态
	private boolean inService = false;
	private String serviceText = "";
	
	/**
	 * -1 means no reminder state has arrived yet; showRemind stores the state, and updateTopBar
	 * keeps delete disabled once it is above -1.
	 */
	int patientState = -1;
	/**
	 * Stays -1 unless set from outside this class, and onResume only re-queries once it is above
	 * -1.
	 */
	int currentIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName("yk1230");
		setContentView(R.layout.activity_patient_valitate_details);
		setHandler(handler);
		AppConfig.patientMode = false;
		AppConfig.currentPatient = null;
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logError("initindex--" + currentIndex);
		// The first onResume after onCreate skips this while currentIndex is still -1, so the
		// queries already started by setupListeners are not sent twice.
		if (patientInfo != null && currentIndex > -1) {
			loadPatientServices();
			loadPatientRemind();
		}
	}

	private void setupViews() {
		TopBarUtils.createTopbarForActivity(this).setTitle("患者详情");

		((TextView) findViewById(R.id.fjxx)).setText("服务状态: ");

		photoView = (ImageView) findViewById(R.id.image_photo);
		nameView = (TextView) findViewById(R.id.text_name);
		hospitalView = (TextView) findViewById(R.id.text_department_hospital);
		contentView = (TextView) findViewById(R.id.text_content);

		refuseButton = (Button) findViewById(R.id.btn_refuse);
		agreeButton = (Button) findViewById(R.id.btn_agree);
		sendButton = (Button) findViewById(R.id.btn_send);
		refuseButton.setVisibility(View.GONE);
		agreeButton.setVisibility(View.GONE);
		sendButton.setVisibility(View.VISIBLE);
		findViewById(R.id.hsrollview).setVisibility(View.GONE);

		patientList = (ListView) findViewById(R.id.patient_list);

		patientList.setVisibility(View.VISIBLE);
		// The adapter has a fixed count of four rows, one per serviceItems label, so adding a
		// label needs a matching count change.
		patientList.setAdapter(new ServiceItemAdapter());

		scheduleRemindView = findViewById(R.id.schedule_remind);

		remindView = (TextView) findViewById(R.id.remind_text);
		linkTagView = (TextView) findViewById(R.id.LinkTag);

		// Either extra may be absent; loadPatient prefers the full object and falls back to the
		// id.
		patientInfo = (PatientInfo) getIntent().getSerializableExtra(
				"PatientInfo");
		patientId = getIntent().getStringExtra("PatientId");
		loadPatient();
	}

	private void setupListeners() {
		loadPatientServices();
		loadPatientRemind();
		TopBarUtils.createTopbarForActivity(this)
				.setRightText("删除", new DeletePatientClickListener(this)).setRightEnabled(false);
		patientList
				.setOnItemClickListener(new PatientDetailsMenuItemClickListener(
						this));
		sendButton.setOnClickListener(new SendMessageClickListener(this));

	}

	/**
	 * With neither an extra object nor a non-empty id, nothing is requested and the views stay
	 * empty.
	 */
	private void loadPatient() {
		if (patientInfo != null) {
			showPatientInfo();
		} else if (!StringUtils.isEmpty(patientId)) {
			RequestHelper.showLoadingForLoadLayout(this);
			PatientApi.queryPatientDetail(this, handler, patientId);
		}
	}

	final void showPatientInfo() {
		if (patientInfo != null) {
			// Sex 1 selects the female placeholder image; every other value, including unknown,
			// falls back to the male one.
			ImageDisplayer.displayImageWithDefault(patientInfo.getPhotoUrl(), photoView,
					patientInfo.getSex() == 1 ? R.drawable.icon_photo_default_patient_female
							: R.drawable.icon_photo_default_patient_male);
			nameView.setText(patientInfo.getName());
			hospitalView.setText(AppUtils.getGenderText(patientInfo.getSex())
					+ "  " + patientInfo.getAge() + "岁" + "  "
					+ patientInfo.getCity());
			// Listeners and queries start only here, after patientInfo is known non-null, because
			// both load methods read patientInfo.getId().
			setupListeners();
		}
	}

	/**
	 * Precondition: patientInfo must be non-null, otherwise getId() throws a NullPointerException.
	 */
	private void loadPatientServices() {
		PatientApi
				.queryFollowUpPlan(this, handler, patientInfo.getId());
	}

	private void loadPatientRemind() {
		PatientApi.queryBindingStatus(this, handler, patientInfo.getId());
	}

	final void showRemind(PatientInfo info) {
		if (info != null) {
			remindView.setText(info.getPlusSign() + " " + info.getName());
			linkTagView.setText(info.getSpellName());
			// Recorded for updateTopBar, which disables delete for any state above -1.
			patientState = info.getState();
			scheduleRemindView
					.setOnClickListener(new RegistrationItemClickListener(this,
							info));
		}
	}

	/**
	 * Priority, from lowest to highest, is binding state, then in-service text, then always-free.
	 * Example: InService true with CurrentService mode 2 and Content "30" gives "服务中   30元/次" in
	 * the in-service color. Adding AlwaysFree true replaces the text with "永久免费" but keeps that
	 * color.
	 */
	final void showService(JSONObject jobj) {
		if (jobj != null) {

			alwaysFree = jobj.optBoolean("AlwaysFree");
			// A missing IsBinding reads as 0 and falls into the unbound branch, as do all values
			// other than 1.
			bindingState = jobj.optInt("IsBinding");
			inService = jobj.optBoolean("InService");
			// serviceText is a field, so a reply without CurrentService reuses the text built from
			// an earlier reply.
			JSONObject currentService = jobj.optJSONObject("CurrentService");
			if (currentService != null) {
				int serviceChargeMode = currentService
						.optInt("ServiceChargeMode");
				String content = currentService.optString("Content", "");
				serviceText = "服务中   ";
				if (serviceChargeMode == 1) {
					serviceText += "免费" + content + "次";
				} else if (serviceChargeMode == 2) {
					serviceText += content + "元/次";
				} else if (serviceChargeMode == 3) {
					serviceText += content + "元/月";
				}

			}

			int textColor;
			if (bindingState == 1) {
				serviceStatus = "已绑定";
				textColor = getResources().getColor(R.color.in_service);
			} else {
				serviceStatus = "已取消绑定";
				textColor = getResources().getColor(R.color.canceled_bound);
			}

			if (inService) {
				serviceStatus = serviceText;
				// The fallback applies only while serviceText is still empty, meaning no
				// CurrentService has been received so far.
				if (StringUtils.isEmpty(serviceStatus)) {
					serviceStatus = "服务中";
				}
				textColor = getResources().getColor(R.color.in_service);
			}

			if (alwaysFree) {
				serviceStatus = "永久免费";
			}

			contentView.setText(serviceStatus);
			contentView.setTextColor(textColor);
		}
	}

	final void updateTopBar() {
		// Delete is enabled only when the patient is not always-free, not in service, and
		// patientState is still -1. For example, inService false, alwaysFree false and
		// patientState 0 still disables it.
		TopBarUtils.createTopbarForActivity(this).setRightEnabled(
				alwaysFree || inService || patientState > -1 ? false : true);// 服务中、永久免费不能删除
	}

	private class ServiceItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed, so click handling has to work from the row position into
			// serviceItems.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, which is
			// acceptable for the fixed four rows.
			convertView = View.inflate(PatientDetailsActivity.this,
					R.layout.item_simple, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.simple_text);
			textView.setText(serviceItems[position]);
			// Position 3, the last row, hides its divider.
			if (position == 3) {
				convertView.findViewById(R.id.diviver).setVisibility(
						View.INVISIBLE);
			}
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig.patientMode = false;
		AppConfig.currentPatient = null;
	}

	/**
	 * Created during construction, before onCreate, so the handler passed to setHandler is already
	 * available.
	 */
	Handler handler = new PatientDetailsHandler(this);
}
