/*
 * Main patient-service screen: a master switch plus rows for free questions, per-consult pricing
 * and monthly pricing. Every onResume requests the service configuration with code 0 for
 * PatientServiceHandler. updateView(toSave) redraws the screen from enabled, timesCount and the
 * opened flags and prices. When toSave is true, it also submits the switch state and the free
 * count with code 66. A row opens its child screen only when AppUtils.checkExperience passes and
 * enabled is true, and it passes the current values as extras.
 */
package com.hk515.mine.patient_service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.PatientServiceInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

/**
 * 功能描述：实现患者服务控制的界面
 */
public class PatientServiceActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private RelativeLayout freeTimesLayout, timesConsultLayout,
			monthConsultLayout;
	private TextView timesView, timesConsultView, monthConsultView,
			freeMessageView, serviceView;
	private CheckBox checkBox;

	/**
	 * Master switch state; updateView and the row clicks read this field, not the check box.
	 */
	boolean enabled;
	private final int typeFree = 0;
	private final int typePaid = 1;
	/**
	 * updateView treats -1 as unlimited; any other value is shown as a count.
	 */
	int timesCount = 3;
	Intent intent = null;

	String timesPrice = "19";
	String monthPrice = "199";
	/**
	 * Sent together with the free count in submitFreeTimes.
	 */
	int requestType = 1;
	PatientServiceInfo info = new PatientServiceInfo();
	boolean timesOpened = false;
	boolean monthOpened = false;
	private Handler handler = new PatientServiceHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_service);
		setHandler(handler);
		setPageName("yk4400");
		initTopBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, not only on creation, so values saved by the
		// child screens are fetched again.
		loadInfo();
	}

	private void loadInfo() {
		RequestHelper.showLoadingForLoadLayout(this);
		PatientServiceApi.getServiceConfigs(this, handler, 0);
	}

	/**
	 * 提交网络请求提交免费提问次数
	 */
	private void submitFreeTimes() {
		RequestHelper.showPopLoading(this);
		// Sends the check box state and timesCount as a string; for example, -1 is sent as "-1".
		PatientServiceApi.updateServiceConfig(this, handler, 66,
				checkBox.isChecked(), requestType, timesCount + "");
	}

	/**
	 * 初始化导航条
	 */
	private void initTopBar() {
		TopBarUtils.createTopbarForActivity(PatientServiceActivity.this)
				.setTitle("患者服务").setBackVisible(true);
		bindViews();
	}

	/**
	 * 初始化控件的点击监听事件
	 */
	private void bindViews() {
		timesView = (TextView) findViewById(R.id.tv_times);
		timesConsultView = (TextView) findViewById(R.id.tv_times_consult);
		monthConsultView = (TextView) findViewById(R.id.tv_month_consult);
		freeMessageView = (TextView) findViewById(R.id.tv_free_message);
		serviceView = (TextView) findViewById(R.id.tv_service);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(this);

		freeTimesLayout = (RelativeLayout) findViewById(R.id.rl_free_times);
		freeTimesLayout.setOnClickListener(this);
		timesConsultLayout = (RelativeLayout) findViewById(R.id.rl_times_consult);
		timesConsultLayout.setOnClickListener(this);
		monthConsultLayout = (RelativeLayout) findViewById(R.id.rl_month_consult);
		monthConsultLayout.setOnClickListener(this);
	}

	/**
	 * 根据开关状态刷新界面
	 * @param toSave 是否提交网络请求
	 */
	final void updateView(boolean toSave) {
		if (enabled) {
			// With the listener detached, setChecked cannot re-enter onCheckedChanged and send
			// another save.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(true);
			checkBox.setOnCheckedChangeListener(this);
			freeMessageView.setVisibility(View.VISIBLE);
			freeTimesLayout.setVisibility(View.VISIBLE);
			serviceView.setVisibility(View.VISIBLE);
			timesConsultLayout.setVisibility(View.VISIBLE);
			monthConsultLayout.setVisibility(View.VISIBLE);
			timesConsultView.setTextColor(getResources().getColor(
					R.color.text_blue));
			monthConsultView.setTextColor(getResources().getColor(
					R.color.text_blue));
			// Unlimited free questions make both paid options free. Their rows show 免费 in the main
			// text colour and are disabled, so they do not react to taps.
			if (timesCount == -1) {//不限
				timesView.setText("不限");
				timesConsultView.setTextColor(getResources().getColor(
						R.color.text_main));
				monthConsultView.setTextColor(getResources().getColor(
						R.color.text_main));
				timesConsultView.setText("免费");
				monthConsultView.setText("免费");
				timesConsultLayout.setEnabled(false);
				monthConsultLayout.setEnabled(false);
			} else {
				timesConsultLayout.setEnabled(true);
				monthConsultLayout.setEnabled(true);
				// For example, timesCount 5 shows 5次, and each paid row shows its price or 未开通
				// depending on its opened flag.
				timesView.setText(timesCount + "次");
				updateTimesPrice();
				updateMonthPrice();
			}
			if (toSave) {
				submitFreeTimes();
			}
		} else {
			// When the switch goes off, the save is sent before the rows are hidden.
			if (toSave) {
				submitFreeTimes();
			}
			freeMessageView.setVisibility(View.GONE);
			freeTimesLayout.setVisibility(View.GONE);
			serviceView.setVisibility(View.GONE);
			timesConsultLayout.setVisibility(View.GONE);
			monthConsultLayout.setVisibility(View.GONE);
		}
	}

	private void updateTimesPrice() {
		if (timesOpened) {//按次咨询已开通
			timesConsultView.setText(timesPrice + "元/次");
		} else {
			timesConsultView.setText("未开通");
		}
	}

	private void updateMonthPrice() {
		if (monthOpened) {
			monthConsultView.setText(monthPrice + "元/月");
		} else {
			monthConsultView.setText("未开通");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The toggle only takes effect and is saved when checkExperience passes. Otherwise the box
		// is set back to enabled with the listener detached, so it does not fire again.
		if (AppUtils.checkExperience(this)) {
			enabled = isChecked;
			updateView(true);
		} else {
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(enabled);
			checkBox.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_free_times:
			// Each row click is tracked before the checks, so it is recorded even when the screen
			// does not open.
			ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "新患者免费提问次数", getPageName(), "患者服务"));
			if (AppUtils.checkExperience(this)) {
				if (enabled) {
					intent = new Intent(this, FreeTimesActivity.class);
					intent.putExtra("EXTRA_DATA", timesCount);
					startActivity(intent);
				}
			}
			break;

		case R.id.rl_times_consult:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "按次咨询", getPageName(), "患者服务"));
			if (AppUtils.checkExperience(this)) {
				if (enabled) {
					intent = new Intent(this, TimesConsultActivity.class);

					Bundle data = new Bundle();
					// TimesConsultActivity reads EXTRA_DATA as the on state and the price key as
					// its starting price.
					data.putBoolean("EXTRA_DATA", this.timesOpened);
					data.putString("TIME_CONSULT_PRICE_KEY", this.timesPrice);

					intent.putExtras(data);
					startActivity(intent);
				}
			}
			break;

		case R.id.rl_month_consult:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "包月咨询", getPageName(), "患者服务"));
			if (AppUtils.checkExperience(this)) {
				if (enabled) {
					intent = new Intent(this, MonthConsultAcitivity.class);

					Bundle data = new Bundle();
					data.putBoolean("EXTRA_DATA", monthOpened);
					data.putString("MONTH_CONSULT_PRICE_KEY", monthPrice);

					intent.putExtras(data);
					startActivity(intent);
				}
			}
			break;

		// Requests the configuration again.
		case R.id.btn_refresh:
			loadInfo();
			break;
		}
	}
}
