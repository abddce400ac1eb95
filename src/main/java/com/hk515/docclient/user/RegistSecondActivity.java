/*
 * Phone verification step of registration. The phone field is filled from the Username entry of
 * the registration map, and a 60-second countdown locks the get-code button between requests. The
 * click listeners and RegistSecondHandler receive this activity and reach its fields and timer.
 * Pending requests for this activity are cancelled in onStop.
 */
package com.hk515.docclient.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;

import java.util.HashMap;

public class RegistSecondActivity extends BaseActivity{
	EditText phoneEdit;
	EditText codeEdit;
	private Button getCodeButton;
	
	codeCountDownTimer codeTimer;
	String username;
	String phone;
	private final int REQUEST_CODE = 102;
	Handler handler = new RegistSecondHandler(RegistSecondActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		setPageCode("ZC1200");
		initViews();
		initListeners();
	}
	@Override
	protected void onResume() {
		super.onResume();
		codeEdit.setText("");
		// Cancelling the timer and then calling onFinish directly resets the button to its
		// clickable default label. Together with clearing the code field, this runs each time the
		// screen comes back.
		codeTimer.cancel();
		codeTimer.onFinish();
	}
	
	private void initViews() {
		setTitleText(R.string.regist);
		this.phoneEdit = (EditText) findViewById(R.id.et_phone);
		this.codeEdit = (EditText) findViewById(R.id.et_code);
		this.getCodeButton = (Button) findViewById(R.id.btn_get_code);
		// Runs 60 seconds in total and ticks once a second.
		codeTimer = new codeCountDownTimer(60000, 1000);
		
		setTopRightText(R.string.next_step);
		HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("DATA");
		if(null != params){
			this.username = params.get("Username");
		}
		// If no map was passed, username is still null here.
		this.phoneEdit.setText(this.username);
	}
	private void initListeners() {
		this.topRightButton.setOnClickListener(new SecondStepNextClickListener(this));
		this.getCodeButton.setOnClickListener(new GetCodeClickListener(this));
	}
	@Override
	protected void onStop() {
		super.onStop();
		HttpHelper.cancelAll(this);
	}
	class codeCountDownTimer extends CountDownTimer {

		public codeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			getCodeButton.setText("点击获取");
			getCodeButton.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Kept unclickable on every tick. For example, 42500 ms left shows 42 seconds, because
			// integer division drops the fraction.
			getCodeButton.setClickable(false);
			getCodeButton.setText("剩余"+millisUntilFinished/1000+"秒");
			
		}
		
	}
	
}
