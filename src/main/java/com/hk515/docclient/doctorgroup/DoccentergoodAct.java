/*
 * Shows the texts from the "Hobby" and "WorkExperience" extras under fixed Chinese labels, each
 * passed through ToDBC. Because of string concatenation, a missing extra appears as the text
 * "null".
 */
package com.hk515.docclient.doctorgroup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

public class DoccentergoodAct extends BaseActivity {

	private String Hobby;
	private String WorkExperience;
	private TextView txtTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doccenter_good);
		initView();
	}

	private void initView() {
		setText(R.id.topMenuTitle, "擅长疾病");
		setnotsee(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		Intent intent = getIntent();
		Hobby = intent.getStringExtra("Hobby");
		WorkExperience = intent.getStringExtra("WorkExperience");
		txtTextView =(TextView) findViewById(R.id.set_goodtwo);
		setText(R.id.set_goodone, ToDBC("擅长疾病："+Hobby));
		txtTextView.setText(ToDBC("医生详细介绍："+WorkExperience));
	}
}
