/*
 * First step of password recovery. The user enters an account and copies a four-digit code that
 * the screen itself generates and displays. checkInput validates both locally and stores the
 * account. submitAccount then posts that account to the server, and a VerifyCodeResponseListener
 * holding this activity handles the reply. Returning to the screen makes a fresh code and clears
 * the code field.
 */
package com.hk515.docclient.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码-获取验证码
 * 
 */
public class FindPasswordFirstActivity extends BaseActivity
{
	private EditText accountEdit;//账户
	private EditText codeEdit;//验证码
	private TextView codeText;//验证码

	/**
	 * Generated locally and compared in checkInput; it is not sent anywhere.
	 */
	private int verifyCode;//验证码

	//账户
	String account;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_first);
		
		setPageCode("DL1100");
		initViews();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// A new code on every return means an earlier code can't be reused.
		generateVerifyCode();
		codeEdit.setText("");
	}


	public void initViews() {

		setTitleText("找回密码");
		setRightButtonText(R.string.next_step);

		accountEdit = (EditText) findViewById(R.id.edt_account);
		codeEdit = (EditText) findViewById(R.id.edt_code);
		codeText = (TextView) findViewById(R.id.txt_code);

		rightButton.setOnClickListener(new FindPasswordNextClickListener(this));

		generateVerifyCode();
	}

	final boolean checkInput(){
		account = accountEdit.getText().toString();
		String code = codeEdit.getText().toString();

		String error = null;
		if(TextUtils.isEmpty(account)){
			error = "帐号不能为空";
		}
		else if(account.length() < 4 || account.contains(" ")){
			error = "帐号格式不对";
		}
		else if(TextUtils.isEmpty(code)){
			error = "请输入验证码";
		}
		else if(verifyCode != Integer.parseInt(code)){
			error = "验证码输入错误";
		}

		if(error != null){
			ToastUtils.showToast(error);
		}
		return error == null;
	}
	
	/**
	 * 生成验证码
	 */
	public void generateVerifyCode(){
		// Math.random() is in [0,1), so the result is an int from 1000 to 9999. For example, 0.5
		// gives (4.5 + 1) * 1000 = 5500.
		verifyCode = (int)((Math.random()*9+1)*1000);
		codeText.setText(String.valueOf(verifyCode));
	}

	final void submitAccount() {
		JSONObject jsonO = new JSONObject();
		try
		{
			jsonO.put("InputValue", account);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		HttpHelper.post(this, jsonO, "api/DoctorUser/RetrievePasswordOne", new VerifyCodeResponseListener(this));
	}
}
