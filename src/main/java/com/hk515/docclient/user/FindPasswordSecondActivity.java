/*
 * Second step of password recovery. The user enters a phone number, and it is sent with the
 * username passed in through the "DATA" extra. checkPhone validates the number and stores it in a
 * field. submitRetrievePassword posts that field and the username, and a
 * RetrievePasswordResponseListener holding this activity handles the reply.
 */
package com.hk515.docclient.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码-提交验证
 * 
 */
public class FindPasswordSecondActivity extends BaseActivity
{
	private EditText phoneEdit;
	/**
	 * Assigned only in checkPhone, so checkPhone must run before submitRetrievePassword.
	 */
	private String phone;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find_password_second);
		
		setPageCode("DL1110");
		
		initViews();
	}
	
	public void initViews() {
		setTitleText("找回密码");
		setRightButtonText(R.string.next_step);
		
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		username = getIntent().getStringExtra("DATA");

		rightButton.setOnClickListener(new FindPasswordSecondNextClickListener(this));
	}

	/**
	 * @return 电话号码是否正确
	 */
	final boolean checkPhone(){
		phone = phoneEdit.getText().toString();

		String error = null;
		// The empty case gets its own message before the mobile-format check runs.
		if(TextUtils.isEmpty(phone)){
			error = "请输入手机号";
		}
		else if(!StringUtils.isMobileNumber(phone)){
			error = "手机号错误";
		}

		if(error != null){
			ToastUtils.showToast(error);
		}
		return error == null;
	}

	final void submitRetrievePassword(){
		JSONObject jo = new JSONObject();
		try
		{
			// A JSONException is only printed, and the post below is still made.
			jo.put("InputValue", phone);
			jo.put("Username", username);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	
		HttpHelper.post(this, jo, "api/DoctorUser/RetrievePassword", new RetrievePasswordResponseListener(this));
	}
}
