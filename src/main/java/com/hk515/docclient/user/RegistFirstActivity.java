/*
 * First registration step: takes a phone number and password, checks them locally, and can ask the
 * server whether the account already exists. The top-right button and the agreement text get
 * listener classes that hold this activity. checkInput stores what was typed in the phone and
 * password fields so later calls can reuse it. Requests tagged with this activity are cancelled in
 * onStop, and the agreement popup is built once and reused.
 */
package com.hk515.docclient.user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.AppUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistFirstActivity extends BaseActivity{

	private TextView agreementText;
	EditText phoneEdit;
	EditText passwordEdit;
	CheckBox permissionCheck;
	String phone;
	String password;
	
	/**
	 * Created on the first showAgreement call and kept for later calls.
	 */
	PopupWindow agreementPopup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);
		setPageCode("ZC1000");
		initViews();
		initListeners();
	}
	
	private void initViews(){
		setTitleText(R.string.regist);
		this.permissionCheck = (CheckBox) findViewById(R.id.ck_permission);
		this.agreementText = (TextView) findViewById(R.id.txt_permission);
		
		this.phoneEdit = (EditText) findViewById(R.id.et_userNmae);
		this.passwordEdit = (EditText) findViewById(R.id.et_password);
		setTopRightText(R.string.next_step);
	}
	private void initListeners(){
		this.topRightButton.setOnClickListener(new NextStepClickListener(this));
		this.agreementText.setOnClickListener(new AgreementClickListener(this));
	}
	
	/**
	 * 检测输入的信息是否正确
	 * @return 如果正确返回true，否则返回false
	 */
	final boolean checkInput() {
		// Stored in fields rather than locals, so the values checked here are the same ones
		// callers use afterwards.
		this.phone = this.phoneEdit.getText().toString();
		this.password = this.passwordEdit.getText().toString();
		String errorMessage = null;
		
		// The phone rules come first, then password length, spaces and Chinese characters. The
		// first failure wins, and the soft keyboard is raised on the field that failed.
		if(TextUtils.isEmpty(this.phone)){
			errorMessage = "请输入手机号";
			AppUtils.showSoftInput(this, this.phoneEdit);
		}else if(!StringUtils.isMobileNumber(this.phone)){
			errorMessage = "请输入11位正确的手机号";
			AppUtils.showSoftInput(this, this.phoneEdit);
		}else if(StringUtils.isLengthOutOfRange(this.password,6, 16)){
			errorMessage = "请输入6-16个字符的密码";
			AppUtils.showSoftInput(this, this.passwordEdit);
		}else if(this.password.contains(" ")){
			errorMessage = "请输入6-16个字符的密码，不能有空格";
			AppUtils.showSoftInput(this, this.passwordEdit);
		}else if(StringUtils.containsChinese(this.password)){
			errorMessage = "请输入6-16个字符的密码，不能有中文";
			AppUtils.showSoftInput(this, this.passwordEdit);
		}
		
		if(null != errorMessage){
			ToastUtils.showToast(errorMessage);
			return false;
		}
		return true;
	}
	
	void checkUserExists(String userName){
		JSONObject json = new JSONObject();
		try {
			// The server reads the name under the key InputValue. If put throws, the trace is
			// printed and the request still goes out with an empty object.
			json.put("InputValue", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The answer comes back later through the success or error listener; this method returns
		// at once.
		HttpHelper.post(this, json,"api/DoctorUser/CheckUserExists", new CheckUserSuccessListener(this),new CheckUserErrorListener(this));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Drops requests still in flight for this activity, so their listeners do not run after
		// the screen leaves view.
		HttpHelper.cancelAll(this);
	}
	void showAgreement(final View parent){
		
		if(null == agreementPopup){
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View view=layoutInflater.inflate(R.layout.registagreement, null);
			// -1 is MATCH_PARENT in both directions, so the popup fills the window.
			agreementPopup = new PopupWindow(view, -1, -1);
			
			ImageButton topBack = (ImageButton) view.findViewById(R.id.top_back);
			Button topMore=(Button)view.findViewById(R.id.top_more);
			topMore.setVisibility(View.GONE);
			topBack.setOnClickListener(new CloseAgreementClickListener(this));
			
			WebView web=(WebView)view.findViewById(R.id.web);
			// The agreement page is loaded only once, when the popup is first built.
			web.loadUrl(getResources().getString(R.string.terms_url));
			
			//设置弹出窗体可点击
			agreementPopup.setFocusable(true);
            agreementPopup.setOutsideTouchable(true);
            //设置弹出窗体的背景
            ColorDrawable bg = new ColorDrawable(0xb0000000);  
            agreementPopup.setBackgroundDrawable(bg);
            //设置弹出窗体动画效果  
            agreementPopup.setAnimationStyle(android.R.style.Animation_Toast); 
		}
		//显示弹出窗体  
        agreementPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);  
	}
	
}
