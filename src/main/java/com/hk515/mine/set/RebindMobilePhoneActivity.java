/*
 * Changes, or binds for the first time, the account's mobile number using an SMS code. The
 * EXTRA_IS_FROM_MAIN_ACTIVITY flag picks the mode. From the main screen the user binds straight
 * away; otherwise a password dialog comes first, and success forces a fresh login. Requesting a
 * code and posting the new number both report to the one RebindHandler, with the message constants
 * telling the replies apart. Dashes are stripped from the phone text before it is checked or sent.
 */
package com.hk515.mine.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.base.register.RegisterRequests;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.ValidateButton;

/**
 * 绑定手机号码之修改或者绑定
 */

public class RebindMobilePhoneActivity extends BaseActivity implements View.OnClickListener, ValidateButton.ValidateSetListener {

	private boolean fromMainActivity = false;
	boolean pending;

	/**
	 * Message codes for the shared handler; msgAutoClick is posted to it directly after a delay
	 * instead of coming from a request.
	 */
	static final int msgValidatePassword = 0x1001, msgGetValidate = 0x1002, msgRebind = 0x1003, msgAutoClick = 0x1010;

	ValidateButton validateButton;
	Button postButton;
	EditText validateCodeEdit;
	EditText phoneEdit;
	private TextView unreceiveText;

	Handler handler = new RebindHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebind_mobile_phone);
		setHandler(handler);
		setPageName("yk4610");

		initTopBar();
	}

	private void initTopBar() {
		TopBarUtils.createTopbarForActivity(this).setTitle(getIntent().getBooleanExtra("EXTRA_IS_FROM_MAIN_ACTIVITY", false) ? "绑定手机号码" : "更换手机绑定").setBackVisible(true);

		bindViews();

		// The same extra is read twice, once for the title and once here; both reads default to
		// false, which means the change-number flow.
		fromMainActivity = getIntent().getBooleanExtra("EXTRA_IS_FROM_MAIN_ACTIVITY", false);
		if (!fromMainActivity) {
			DialogHelper.showPasswordDialog(this, new RebindPhoneCallback(this));
		} else {
			postButton.setText("绑定");
		}

	}

	/**
	 * Rules for the password typed into the dialog, tested in order with the first failure
	 * toasted. A password under six characters is reported as wrong, not as too short: five
	 * characters fails, six passes.
	 */
	final boolean validatePassword(String password) {
		String failInfo = null;
		if (StringUtils.isEmpty(password)) {
			failInfo = "登录密码不能为空";
		} else if (password.contains(" ")) {
			failInfo = "密码不能包含空格";
		} else if (StringUtils.containsChinese(password)) {
			failInfo = "密码不能包含中文";
		} else if (password.length() < 6) {
			failInfo = "登录密码输入错误";
		}
		if (failInfo != null) {
			ToastUtils.showToast(failInfo);
		}
		return failInfo == null;
	}

	private void bindViews() {
		validateButton = (ValidateButton) findViewById(R.id.btn_get_validate_new);
		phoneEdit = (EditText) findViewById(R.id.edit_tel_new);
		validateButton.setBindEditText(phoneEdit);
		validateButton.setValidateSetListener(this);

		postButton = (Button) findViewById(R.id.btn_post);
		postButton.setOnClickListener(this);
		validateCodeEdit = (EditText) findViewById(R.id.edit_validate_new);

		unreceiveText = (TextView) findViewById(R.id.tv_unreceive);
		unreceiveText.setOnClickListener(this);

		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
	}

	@Override
	public void onGetValidateCode() {
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "获取验证码", getPageName(), "修改手机号"));

		// Dashes are removed, so "138-0000-0000" is sent as "13800000000".
		String phone = phoneEdit.getText().toString().replace("-", "");
		AppUtils.hideSoftInput(this);
		RequestHelper.showPopLoading(this);
		RegisterRequests.sendCaptcha(this, handler, msgGetValidate, phone, 3);
	}

	/**
	 * Checks the new number before the code: empty first, then mobile format, then an empty code.
	 * The failing field is cleared and focused, and its message is toasted.
	 */
	private boolean validatePhoneAndCode() {
		String failInfo = null;
		String validateCode = validateCodeEdit.getText().toString();
		String phoneText = phoneEdit.getText().toString().replace("-", "");
		if (StringUtils.isEmpty(phoneText)) {
			failInfo = "手机号不能为空";
			AppUtils.clearAndShowInput(this, phoneEdit);
		} else if (!StringUtils.isMobileNumber(phoneText)) {
			failInfo = "手机号码格式错误，请重新输入";
			AppUtils.clearAndShowInput(this, phoneEdit);
		} else if (StringUtils.isEmpty(validateCode)) {
			failInfo = "验证码不能为空";
			AppUtils.clearAndShowInput(this, validateCodeEdit);
		}
		if (failInfo != null) {
			ToastUtils.showToast(failInfo);
		}
		return failInfo == null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_unreceive:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "收不到验证码", getPageName(), "更换手机绑定"));
			AppUtils.hideSoftInput(this);
			DialogHelper.showChoiceDialog(this, 0, "收不到验证码", "1.请尝试重新获取验证码\n2.请检查您输入的手机号是否正确\n3.请检查短信是否被手机安全软件拦截\n4.获取更多帮助，请拨打客服电话 " + getResources().getString(R.string.service_phone), "我知道了", null);
			break;
		// 绑定手机号
		case R.id.btn_post:
			if (validatePhoneAndCode()) {
				RequestHelper.showPopLoading(this);
				postButton.setClickable(false);// 阻止短时间内重复点击，避免重复发送请求，但点击同时按钮外观未发生变化。
				UserApi.updateMobilePhone(this, handler, msgRebind, phoneEdit.getText().toString().replace("-", ""), validateCodeEdit.getText().toString());
			}
			break;

		case R.id.btn_ok:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "获取验证码", getPageName(), "更换手机绑定"));
			// This tap only schedules msgAutoClick 200 ms later and detaches its own listener, so
			// a second tap on that button does nothing.
			handler.sendEmptyMessageDelayed(msgAutoClick, 200);
			v.setOnClickListener(null);
			AppUtils.clearAndShowInput(this, validateCodeEdit);
			break;

		}
	}

	/**
	 * Change mode logs off and opens login before finishing; bind mode keeps the session and
	 * leaves closing to FinishActivityCallback on the dialog's button.
	 */
	final void onRebindSuccess() {
		if (!fromMainActivity) {
			ToastUtils.showToast("恭喜您，手机号修改成功！请用新手机号登录。");

			UserManager.getInstance().logoff();// 清除登录信息
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			DialogHelper.showChoiceDialog(this, 0, "绑定成功", "您可以使用手机号码直接登录医客啦！", "确定", new FinishActivityCallback(this));
		}
	}
}
