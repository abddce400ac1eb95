package com.hk515.docclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

/**
 * 找回密码 step 2 of generation A (FindPasswordActivity -> here -> FindPasswordThirdActivity): the
 * doctor chooses to get his password by his bound phone (Flags 1) or e-mail (Flags 2), offered when
 * PhoneCertification / EmailCertification is "1". It hands on the extras of step 1 (myUserName,
 * Phone, Email, LoginName, PhoneCertification, EmailCertification, PassWord); step 3 comes back here
 * with them. (Gen A named this step FindPasswordSecondActivity, a name that the other generations'
 * classes hold.)
 */
public class FindPasswordTypeActivity extends BaseActivity {
	private String myUserName;
	private String Phone;
	private String Email;
	private String LoginName;
	private String PhoneCertification;
	private String EmailCertification;
	private String PassWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_type);
		Intent intent = getIntent();
		myUserName = intent.getStringExtra("myUserName");
		Phone = intent.getStringExtra("Phone");
		Email = intent.getStringExtra("Email");
		LoginName = intent.getStringExtra("LoginName");
		PhoneCertification = intent.getStringExtra("PhoneCertification");
		EmailCertification = intent.getStringExtra("EmailCertification");
		PassWord = intent.getStringExtra("PassWord");

		setText(R.id.topMenuTitle, "找回密码");
		setGone(R.id.btnTopMore);
		((TextView) findViewById(R.id.txt_user)).setText("用户名：" + LoginName);
		Button btn_phone = (Button) findViewById(R.id.btn_phone);
		Button btn_email = (Button) findViewById(R.id.btn_email);
		btn_phone.setText("通过绑定手机找回：" + mask(Phone));
		btn_email.setText("通过绑定邮箱找回：" + mask(Email));
		btn_phone.setVisibility("1".equals(PhoneCertification) ? View.VISIBLE : View.GONE);
		btn_email.setVisibility("1".equals(EmailCertification) ? View.VISIBLE : View.GONE);
		if (!"1".equals(PhoneCertification) && !"1".equals(EmailCertification)) {
			MessShow("您的帐号没有绑定手机或邮箱，无法找回密码！");
		}
		btn_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next(1);
			}
		});
		btn_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next(2);
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Back to step 1, with the user name filled in. */
	private void back() {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		intent.putExtra("myUserName", myUserName);
		startActivity(intent);
		finish();
	}

	private void next(int flags) {
		Intent intent = new Intent(this, FindPasswordThirdActivity.class);
		intent.putExtra("Flags", flags);
		intent.putExtra("myUserName", myUserName);
		intent.putExtra("Phone", Phone);
		intent.putExtra("Email", Email);
		intent.putExtra("LoginName", LoginName);
		intent.putExtra("PhoneCertification", PhoneCertification);
		intent.putExtra("EmailCertification", EmailCertification);
		intent.putExtra("PassWord", PassWord);
		startActivity(intent);
		finish();
	}

	/** The phone or e-mail with its middle hidden (138****0001, zh****@example.com). */
	private static String mask(String value) {
		if (value == null || value.length() < 3) {
			return "";
		}
		int at = value.indexOf('@');
		if (at > 0) {
			return value.substring(0, Math.min(2, at)) + "****" + value.substring(at);
		}
		return value.length() > 7 ? value.substring(0, 3) + "****" + value.substring(value.length() - 4) : value;
	}
}
