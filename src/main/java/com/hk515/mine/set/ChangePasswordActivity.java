/*
 * Collects the old password and the new one twice; after a successful change it logs the user out
 * and sends them to the login screen. ChangePasswordClickListener calls validateInputs and starts
 * the request only when it passes. ChangePasswordHandler receives the reply and calls
 * logoutAndRelogin. The handler is created with the activity and registered in onCreate, so the
 * reply comes back to this screen.
 */
package com.hk515.mine.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

/**
 * @description：修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity {

	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	private EditText repeatPasswordEdit;

	/**
	 * Created during construction, so it exists before onCreate registers it and before the click
	 * listener reads it.
	 */
	Handler handler = new ChangePasswordHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_layout);
		setHandler(handler);
		setPageName("yk4620");
		// initTopBar also binds the views, so the EditText fields stay null until this call
		// returns.
		initTopBar();

	}

	private void initTopBar() {
		TopBarUtils.createTopbarForActivity(this).setTitle("修改密码").setBackVisible(true);

		initViews();
	}

	private void initViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
		repeatPasswordEdit = (EditText) findViewById(R.id.edit_repeat_new_password);
		findViewById(R.id.btn_commit).setOnClickListener(new ChangePasswordClickListener(this));
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, whose message is toasted. For an
	 * empty field or a bad character, the field is cleared and focused, but a too-short password
	 * keeps its text. Example: old "abc12" passes the empty, space and Chinese checks, then fails
	 * because 5 < 6.
	 */
	final boolean validateInputs() {
		String failInfo = null;
		String oldPass = oldPasswordEdit.getText().toString();
		String newPass = newPasswordEdit.getText().toString();
		String repeatPass = repeatPasswordEdit.getText().toString();
		if (StringUtils.isEmpty(oldPass)) {
			failInfo = "请输入旧密码";
			AppUtils.clearAndShowInput(this, oldPasswordEdit);
		} else if (StringUtils.isEmpty(newPass)) {
			failInfo = "请输入新密码";
			AppUtils.clearAndShowInput(this, newPasswordEdit);
		} else if (StringUtils.isEmpty(repeatPass)) {
			failInfo = "请再次输入新密码";
			AppUtils.clearAndShowInput(this, repeatPasswordEdit);
		} else if (oldPass.contains(" ")) {
			failInfo = "旧密码不能包含空格";
			AppUtils.clearAndShowInput(this, oldPasswordEdit);
		} else if (StringUtils.containsChinese(oldPass)) {
			failInfo = "旧密码不能包含中文";
			AppUtils.clearAndShowInput(this, oldPasswordEdit);
		} else if (oldPass.length() < 6) {
			failInfo = "请输入6-16个字符的旧密码";
		} else if (newPass.contains(" ")) {
			failInfo = "新密码不能包含空格";
			AppUtils.clearAndShowInput(this, newPasswordEdit);
		} else if (StringUtils.containsChinese(newPass)) {
			failInfo = "新密码不能包含中文";
			AppUtils.clearAndShowInput(this, newPasswordEdit);
		} else if (newPass.length() < 6) {
			failInfo = "请输入6-16个字符的新密码";
		} else if (!newPass.equals(repeatPass)) {
			// Reached only when both passwords have at least six characters; the new one must then
			// equal the repeat and differ from the old.
			failInfo = "两次输入密码不一致";
		} else if (newPass.equals(oldPass)) {
			failInfo = "新密码不能和旧密码一样";
		}
		if (failInfo != null) {
			ToastUtils.showToast(failInfo);
		}
		return failInfo == null;
	}

	final void logoutAndRelogin() {
		ToastUtils.showToast("密码修改成功，请重新登录");

		UserManager.getInstance().logoff();// 清除登录信息
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

}
