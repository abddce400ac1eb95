/*
 * Last registration step, for the practising certificate. It takes the registration map passed
 * under the intent extra "DATA", adds the certificate code and the skip flag, and posts the whole
 * map as JSON. Listener classes drive the check boxes and the submit button through the shared
 * skipCertificate flag and calls to checkCertificateNumber and submitRegister.
 */
package com.hk515.docclient.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.AppUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegistFourthActivity extends BaseActivity{
	CheckBox numberCheck;
	CheckBox laterCheck;
	
	EditText certificateEdit;
	private String certificateCode="";
	private HashMap<String, String> params;
	/**
	 * When true, no certificate number is required and an empty code is sent.
	 */
	boolean skipCertificate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe_certificate);
		setPageCode("ZC1300");
		initViews();
		initListeners();
	}
	
	private void initViews(){
		setTitleText(R.string.regist);
		setTopRightText(R.string.submit_regist);
		this.certificateEdit = (EditText)findViewById(R.id.txt_CertificateNumber);
		this.numberCheck = (CheckBox) findViewById(R.id.btn_num);
		this.laterCheck = (CheckBox) findViewById(R.id.btn_later);
		
		this.params = (HashMap<String, String>)getIntent().getSerializableExtra("DATA");
	}
	private void initListeners(){
		this.topRightButton.setOnClickListener(new SubmitButtonClickListener(this));
		this.numberCheck.setOnClickListener(new NumberCheckClickListener(this));
		this.laterCheck.setOnClickListener(new LaterCheckClickListener(this));
	}
	
	/**
	 * 检查数据是否正确
	 * @return 如果正确则返回true，否则返回false
	 */
	public boolean checkCertificateNumber(){
		String errorMessage = null;
		// Skipping clears any code typed earlier, so it is not submitted.
		if(this.skipCertificate){
			this.certificateCode = "";
		}else {
			// Trimmed, so spaces around the number do not make it fail the 15-digit check.
			this.certificateCode = this.certificateEdit.getText().toString().trim();
			if(TextUtils.isEmpty(this.certificateCode)){
				errorMessage = "请输入执业编码";
				AppUtils.showSoftInput(this, this.certificateEdit);
			}else if(!StringUtils.isCertificateNumber(this.certificateCode)){
				errorMessage = "执业证书编码必须是15位数字";
				AppUtils.showSoftInput(this, this.certificateEdit);
			}
			if(null != errorMessage){
				ToastUtils.showToast(errorMessage);
			}
		}
		// True when skipping, or when the code is non-empty and passes the format check.
		return (null == errorMessage);
	}
	/**
	 * 提交注册
	 */
	final void submitRegister(){
		HttpHelper.showLoading(this);
		// Disabled so a second tap cannot post the form twice; onStop turns it back on.
		topRightButton.setClickable(false);
		
			// Cancels anything still pending for this activity before sending the new request.
			HttpHelper.cancelAll(this);
			this.params.put("CertificationCode", this.certificateCode);
			// The flag is sent as the string "true" or "false", because the map holds only
			// strings.
			this.params.put("IsSkipCertificateNumber", this.skipCertificate + "");
			JSONObject json = new JSONObject(this.params);
			HttpHelper.post(this, json, "api/DoctorUser/RegisterDoctor", new RegisterSuccessListener(this), new RegisterErrorListener(this));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		HttpHelper.cancelAll(this);
		// Re-enabled so the user can submit again on returning to this screen.
		topRightButton.setClickable(true);
	}
}
