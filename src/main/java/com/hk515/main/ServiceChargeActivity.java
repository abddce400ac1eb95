/*
 * Shows and changes a patient's charge setting, with the patient taken from the "PatientId" intent
 * extra. initViews asks PatientApi for the binding status, and the reply goes to this activity's
 * handler. applyChargeInfo reads that reply into fields shared with updateFreeState: alwaysFree,
 * bindingState, inService and serviceText. It then works out the status text. loadCharge asks the
 * server to turn permanent free service on or off. updateFreeState chooses which of the yes and no
 * buttons is visible from the alwaysFree field.
 */
package com.hk515.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import org.json.JSONObject;

/**
 * 服务收费设置界面
 */
public class ServiceChargeActivity extends BaseActivity {
	private View historyView;
	private View yesView;
	private View noView;
	private TextView chargeMarkView;

	private Handler handler = new ServiceChargeHandler(this);
	/**
	 * Read from the intent; it can be null, in which case loadCharge only shows a toast.
	 */
	String patientId = null;
	boolean alwaysFree;
	// 服务费标记
	private String chargeLabel = "";

	// 是否在服务中
	private boolean inService = false;

	// 绑定状态
	private int bindingState = 0;

	// 服务中服务类型
	private String serviceText = "";

	// 显示的状态
	private String statusText = "";
	boolean hasLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicecharge);
		setPageName("yk1231");
		setHandler(handler);

		initViews();
	}

	private void initViews() {

		TopBarUtils.createTopbarForActivity(this).setTitle("服务收费");

		historyView = findViewById(R.id.charge_history);
		yesView = findViewById(R.id.servie_yes);
		noView = findViewById(R.id.setvice_no);
		chargeMarkView = (TextView) findViewById(R.id.charge_mark);

		Intent intent = getIntent();
		patientId = intent.getStringExtra("PatientId");
		// 向服务器请求数据
		RequestHelper.showLoadingForLoadLayout(this);
		// Sent even when patientId is null.
		PatientApi.queryBindingStatus(this, handler, patientId);
	}

	final void bindListeners() {

		historyView.setOnClickListener(new HistoricalPaymentClickListener(this));
		// 设为永久免费
		yesView.setOnClickListener(new EnableFreeServiceClickListener(this));
		// 取消永久免费
		noView.setOnClickListener(new DisableFreeServiceClickListener(this));

	}
	
	
	// 按照type设置免费状态
	final void loadCharge(boolean type){
		
		// Needs a patient id, and AppUtils.checkExperience must also return true before the
		// request is sent.
		if(patientId != null){
		if(AppUtils.checkExperience(this)){
			
			RequestHelper.showPopLoading(this);
			// type true asks for permanent free service, and false cancels it.
			PatientApi.setForeverFree(this, handler, patientId,type);
		}
		}else {
			ToastUtils.showToast("患者信息为空");
		}
	}
	
	final void applyChargeInfo(JSONObject jsonObject){
		if(jsonObject != null){
			// Missing keys fall back to false or 0 through the opt* getters.
			alwaysFree = jsonObject.optBoolean("AlwaysFree");
			bindingState = jsonObject.optInt("IsBinding");
			inService = jsonObject.optBoolean("InService");
			JSONObject object = jsonObject.optJSONObject("CurrentService");
			if(object != null){
				// Mode 1 gives "免费N次", 2 gives "N元/次" and 3 gives "N元/月". Example: mode 2 with
				// Content "50" gives "服务中   50元/次". Any other mode leaves "服务中   ".
				int serviceMode = object.optInt("ServiceChargeMode");
				String serviceIntegral = object.optString("Content", "");
				serviceText = "服务中   ";
				if (serviceMode == 1) {
					serviceText += "免费"+serviceIntegral+"次";
				} else if (serviceMode == 2) {
					serviceText += serviceIntegral+"元/次";
				} else if (serviceMode == 3) {
					serviceText += serviceIntegral+"元/月";
				}
				
			}
			
			// 1：已绑定；2、3：已取消绑定
			if (bindingState == 1) {
				// States other than 1, 2 and 3 leave both yesView and statusText as they were.
				yesView.setEnabled(true);
				statusText = "已绑定";
			} else if (bindingState == 2 || bindingState == 3) {
				yesView.setEnabled(false);
				statusText = "已取消绑定";
			}
			
			// Later checks overwrite earlier ones, so permanent free beats in-service, which beats
			// the binding state.
			if(inService){
				
				// serviceText is empty only if no CurrentService object has been read so far.
				if(StringUtils.isEmpty(serviceText)){
					serviceText = "服务中";
				}
				statusText = serviceText;
			}
			
			// 永久免费显示状态
			if(alwaysFree){
				statusText = "永久免费";
			}
			
			chargeMarkView.setText(statusText);
			// updateFreeState goes by the alwaysFree field set above, not by this argument.
			updateFreeState(alwaysFree);
			
			
		}
	}
	
	final void updateFreeState(boolean type){
		// A click track is recorded on every call, including the call made when the status first
		// loads.
		ClickTrackManager.addTrack(ClickTrack.newInstance(
				"B2",
				"设为永久免费|取消永久免费", getPageName(),
				"服务收费"));
		// The type parameter is not read; the field decides which button shows.
		if(alwaysFree){
			yesView.setVisibility(View.GONE);
			noView.setVisibility(View.VISIBLE);
			chargeMarkView.setText("永久免费");
		}else {
			yesView.setVisibility(View.VISIBLE);
			noView.setVisibility(View.GONE);
			// Here any state other than 1, including 0, shows "已取消绑定".
			if(bindingState == 1){
				statusText = "已绑定";
			}else {
				statusText = "已取消绑定";
			}
			// The service text replaces the binding text whenever the patient is in service.
			if(inService){
				statusText = serviceText;
			}
			chargeMarkView.setText(statusText);
		}
	}

}
