/*
 * Lets the user change the cash-withdrawal password. The old, new and confirm fields are checked
 * on the device when the commit button is tapped. Only input that passes these checks is sent to
 * the server through DoctorPaymentAccountApi. The reply goes to AlterWithDrawPasswordHandler,
 * which is built with this activity, so any reaction to success or failure happens there rather
 * than in this class.
 */
package com.hk515.mine.my_income;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.mine.my_wallet.DoctorPaymentAccountApi;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

public class AlterWithDrawPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	Button commitButton;
	
	/**
	 * Created in the field initializer, so it exists before onCreate runs; submitPassword passes
	 * it to updateDrawCashPassword.
	 */
	private Handler handler = new AlterWithDrawPasswordHandler(this);
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_withdraw_password);
		setPageName("yk4550");

		initPage();
	}
	
	private void initPage() {
		findViews();
		TopBarUtils.createTopbarForActivity(this).setTitle("修改提现密码");
	}

	private void findViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.et_oldpassword);
		newPasswordEdit = (EditText) findViewById(R.id.et_newpassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_newagainpassword);
		commitButton = (Button) findViewById(R.id.btn_commit);
		
		commitButton.setOnClickListener(this);
	}

	/**
	 * The checks run in a fixed order and only the first failing one sets errorMsg, so each tap
	 * shows at most one toast. In most failing cases the keyboard opens on the field that needs
	 * fixing; the new-equals-old case opens none. Returns true only when errorMsg is still null at
	 * the end.
	 */
	private boolean validateInput() {
		String errorMsg = null;									// 错误信息
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(oldPassword)) {					// 如果旧密码为空
			errorMsg = "请输入旧密码";
			AppUtils.showSoftInput(this, oldPasswordEdit);
		} else if (StringUtils.isEmpty(newPassword)) {
			errorMsg = "请输入新密码";
			AppUtils.showSoftInput(this, newPasswordEdit);
		} else if (newPassword.equals(oldPassword)) {			// 新旧密码相等
			errorMsg = "新密码不能与旧密码相同";
		} else if (!confirmPassword.equals(newPassword)) {		// 确认密码与新密码不一致
			errorMsg = "两次密码不一致";
			AppUtils.showSoftInput(this, confirmPasswordEdit);
		} else if (!StringUtils.isEmpty(newPassword) && !StringUtils.isLengthOutOfRange(newPassword, 6, 16)) {
			if (StringUtils.containsChinese(newPassword)) {
				errorMsg = "密码不能包含中文";
				AppUtils.showSoftInput(this, newPasswordEdit);
			}
		} else {
			errorMsg = "请输入6-16个字符的密码";
			AppUtils.showSoftInput(this, newPasswordEdit);
		}
		if (errorMsg != null) {
			ToastUtils.showToast(errorMsg);
		}
		return errorMsg == null;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			if (validateInput()) {
				submitPassword();
			}
			break;
		}
	}
	
	// 向服务器提交密码
	private void submitPassword() {
		// The loading popup and the unclickable button keep a second tap from sending another
		// request while this one is pending. All three fields are read again here, after
		// validateInput has accepted them.
		RequestHelper.showPopLoading(this);
		commitButton.setClickable(false);
		DoctorPaymentAccountApi.updateDrawCashPassword(this, handler, 0, oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString(), confirmPasswordEdit.getText().toString());
		
	}
}
