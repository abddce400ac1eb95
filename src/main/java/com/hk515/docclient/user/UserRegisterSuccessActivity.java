/*
 * Shows the registration-success screen with the back and more buttons hidden. OK starts the
 * intent that screenIntent builds for the medical-info activity's class name, then finishes this
 * screen so Back does not return to it.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

/**
 * 注册成功页面
 * 
 */
public class UserRegisterSuccessActivity extends BaseActivity {
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userregister_success);
		initControll();
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = screenIntent("com.hk515.docclient.medicalinfo.MedicalInfoActivity");
				startActivity(intent);
				finish();
			}
		});
	}
	private void initControll(){
		setText(R.id.topMenuTitle, "注册");
		setGone(R.id.btnTopMore);
		setGone(R.id.btn_back);
		btn_ok=(Button) findViewById(R.id.btn_ok);
	}
}
