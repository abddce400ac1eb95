/*
 * Screen for setting withdrawal credentials, namely the ID card number, prefilled from the
 * launching intent, and a new withdrawal password. On commit it checks the ID and then the
 * password. Only when both pass does it send them through WithdrawApi.setCredentials, with the
 * reply handled by WithdrawalCredentialsHandler.
 */
package com.hk515.mine.my_income;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.DisplayUtil;
import com.hk515.utils.HandlerUtil;
import com.hk515.utils.StringUtil2;
import com.hk515.utils.ToastUtil;
import com.hk515.utils.TitleBarUtil;
import com.hk515.utils.UserManager;

/**
 * 设置提现凭证界面
 */

public class WithdrawalCredentialsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 身份证号
	 */
	private EditText idCardEdit;

	/**
	 * 密码
	 */
	private EditText passwordEdit;

	/**
	 * 提交按钮
	 */
	private Button commitButton;

	Intent intent;


	/**
	 * The setCredentials reply is delivered to this handler.
	 */
	private Handler handler = new WithdrawalCredentialsHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_credentials);
		setPageCode("yk4540");
		initUi();
		// This must run after initUi, because findViews is what binds idCardEdit.
		idCardEdit.setText(getIntent().getStringExtra("IdentityCardNumber"));
	}


	private void initUi() {
		TitleBarUtil.initTitle(this, "设置提现凭证");

		findViews();
	}


	private void findViews() {
		idCardEdit = (EditText) findViewById(R.id.et_Id_card);
		passwordEdit = (EditText) findViewById(R.id.et_withdrawal_password);
		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
	}


	/**
	 * 检查身份证号
	 */
	private boolean checkIdCard() {
		String errorStr = null;
		String idCard = idCardEdit.getText().toString();
		// The checks run in order: empty, format, then Chinese characters. The first failure moves
		// focus to the field and stops later checks.
		if (TextUtils.isEmpty(idCard)) {
			errorStr = "身份证号不能为空";
			DisplayUtil.requestFocus(this, idCardEdit);
		} else if (!StringUtil2.isIdCard(idCard)) {
			errorStr = "请输入正确的身份证格式";
			DisplayUtil.requestFocus(this, idCardEdit);
		} else if (StringUtil2.containsChinese(idCard)) {
			errorStr = "身份证号码不能包含中文";
			DisplayUtil.requestFocus(this, idCardEdit);
		}

		if (errorStr != null) {
			ToastUtil.show(errorStr);
		}
		return errorStr == null;
	}


	/**
	 * 检查密碼
	 */
	private boolean checkPassword() {
		String errorStr = null;
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(password)) {
			errorStr = "请设置密码";
			DisplayUtil.requestFocus(this, passwordEdit);
		} else if (StringUtil2.isEmpty(password)
				|| StringUtil2.isLengthOutOfRange(password, 6, 16)) {
			errorStr = "请输入6-16个字符";
			DisplayUtil.requestFocus(this, passwordEdit);
		} else if (password.equals(UserManager.getInstance().getCurrentUser().getPassword())) {
			errorStr = "提现密码不能与登录密码一致";
			DisplayUtil.requestFocus(this, passwordEdit);
		} else if (StringUtil2.containsChinese(password)) {
			errorStr = "密码不能包含中文";
			// Unlike the other branches, this one opens the soft keyboard instead of only
			// requesting focus.
			DisplayUtil.showSoftInput(this, passwordEdit);
		}
		if (errorStr != null) {
			ToastUtil.show(errorStr);
		}
		return errorStr == null;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Because of the short-circuit, checkPassword runs only when the ID passes, so each
			// tap shows at most one toast.
			if (checkIdCard() && checkPassword()) {
				submit();
			}
			break;
		}
	}

	private void submit() {
		// The progress message appears before the request. The password and ID are read from the
		// fields at send time.
		HandlerUtil.showProgressMessage(this, "提交中");
		WithdrawApi.setCredentials(this, handler, 0, null, passwordEdit.getText().toString(), idCardEdit.getText().toString());
	}
}
