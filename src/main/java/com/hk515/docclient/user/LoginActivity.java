/*
 * Login screen: onCreate sets the layout and page code, then finds the views and attaches the
 * click listeners. Each listener class is given this activity so it can reach the shared fields.
 * checkInput checks the account before the password and stops at the first rule that fails,
 * showing a single toast.
 */
package com.hk515.docclient.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

public class LoginActivity extends BaseActivity{
	EditText userNameEdit;
	EditText passwordEdit;
	Button loginButton;
	private Button registButton;
	private Button findPasswordButton;
	private final int MSG_LOGIN_SUCCESS = 101;
	private final int MSG_LOGIN_FAILURE = 102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		
		setPageCode("DL1000");
		
		initViews();
		initListeners();
	}

	public void initViews() {
		this.loginButton = (Button) findViewById(R.id.btn_login);
		this.registButton = (Button) findViewById(R.id.btn_regist);
		this.findPasswordButton = (Button) findViewById(R.id.btn_find_password);

		this.userNameEdit = (EditText) findViewById(R.id.et_userNmae);
		this.passwordEdit = (EditText) findViewById(R.id.et_password);

		setTitleText(R.string.login);
		setBackVisibility(View.GONE);
	}

	public void initListeners() {
		this.loginButton.setOnClickListener(new LoginClickListener(this));
		this.registButton.setOnClickListener(new RegistClickListener(this));
		this.findPasswordButton.setOnClickListener(new FindPasswordClickListener(this));
	}

	/**
	 * Built when the activity object is constructed, before onCreate runs, and handed this
	 * activity.
	 */
	Handler handler = new LoginHandler(LoginActivity.this);

	/**
	 * 检查输入的用户名和密码是否合法
	 * 
	 * @return 如果合法则返回true，否则弹窗提示用户
	 */
	private boolean checkInput(String strNmae, String strPassword) {
		// Only the first failing rule sets the message, and later branches are skipped. For
		// example, "ab" is non-empty; if it passes the format check, it fails the 4–30 length
		// rule, and the password is never looked at.
		String errorMessage = null;
		if (TextUtils.isEmpty(strNmae)) {
			errorMessage = "帐号或密码不能为空";
		}else if (!StringUtils.isValidAccount(strNmae)) {
				// Format and length failures share one general message, so the toast does not say
				// whether the account or the password was at fault.
				errorMessage = "帐号或密码错误，请重新输入";
		}else if (StringUtils.isLengthOutOfRange(strNmae, 4, 30)) {
			errorMessage = "帐号或密码错误，请重新输入";
		}else if (TextUtils.isEmpty(strPassword)) {
			errorMessage = "帐号或密码不能为空";
		}else if (StringUtils.isLengthOutOfRange(strPassword, 6, 16)){
			errorMessage = "帐号或密码错误，请重新输入";
		}
		
		if (null != errorMessage) {
			ToastUtils.showToast(errorMessage);
			return false;
		}
		return true;
	}
}
