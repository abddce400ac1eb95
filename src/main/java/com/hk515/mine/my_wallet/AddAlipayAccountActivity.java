/*
 * Adds an Alipay account as a withdrawal target. On creation it shows the logged-in user's name as
 * read-only and sends two queries through DoctorPaymentAccountApi: a bank-info list of type 2 and
 * whether a withdrawal password is set. It also posts message 102 to its own handler after 500 ms.
 * Tapping save checks the typed account and submits it. Replies come back to
 * AddAlipayAccountHandler, which this activity registers with the base class through setHandler.
 */
package com.hk515.mine.my_wallet;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;

public class AddAlipayAccountActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private TextView nameText;								// 姓名
	EditText accountEditText;						// 账号
	private Button saveButton;
	private ImageView clearIcon;
	
	/**
	 * Sent to the handler with a 500 ms delay from initPage; what it triggers is decided by
	 * AddAlipayAccountHandler.
	 */
	static final int messageCode = 102;						// 消息码
	String accountInput;									// 输入的账号
	String paymentAccountId = "";							// 账号Id，用于修改
	/**
	 * accountType is the type given to addDoctorPaymentAccount when saving, while requestType is
	 * the type given to queryBankInfoList; both are 2 here.
	 */
	int accountType = 2;									// 账户类型
	int requestType = 2;
	boolean hasWithdrawPassword = false;					// 是否已设置提现凭证
	String idCard = "";									// 身份证号
	String accountIdentify = "";						// 账户标识
	Handler handler = new AddAlipayAccountHandler(this);
	
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addalipayaccount);
		setHandler(handler);
		setPageName("yk4521");

		initPage();
		sendRequest(1);
		sendRequest(3);
	}

	private void initPage() {
		findViews();
		accountEditText.setEnabled(true);
		TopBarUtils.createTopbarForActivity(this).setTitle("添加支付宝账号");
		if (UserManager.getInstance().isLoggedIn()) {
			nameText.setText(UserManager.getInstance().getUser().getName() +"(不可修改)");
		}
		handler.sendEmptyMessageDelayed(messageCode, 500);
	}

	private void findViews() {
		nameText = (TextView) findViewById(R.id.tv_name);
		accountEditText = (EditText) findViewById(R.id.et_account);
		saveButton = (Button) findViewById(R.id.btn_save);
		clearIcon = (ImageView) findViewById(R.id.img_remove);
		
		saveButton.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
		
		accountEditText.addTextChangedListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_remove:					// 清除输入的账号
			// Setting empty text fires onTextChanged with length 0, which hides the clear icon
			// again.
			accountEditText.setText("");
			break;
		case R.id.btn_save:						// 保存修改
			accountInput = accountEditText.getText().toString();
			if (StringUtils.isEmpty(accountInput)) {
				ToastUtils.showToast("请输入支付宝账号");
				return;
			}
			// An account is accepted if either isEmail or isMobileNumber accepts it. If both
			// reject it, the invalid-account toast is shown and nothing is sent.
			if (!StringUtils.isEmail(accountInput) && !StringUtils.isMobileNumber(accountInput)) {
				ToastUtils.showToast("请输入有效的支付宝账号");
				return;
			}
			sendRequest(2);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon is shown only while the field has text, so it can't be tapped on an empty
		// field.
		if (s.length() > 0) {
			clearIcon.setVisibility(View.VISIBLE);
		} else {
			clearIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * requestMode selects one call. Mode 1 loads bank info, passing 111. Mode 2 submits the
	 * account, passing 0. Mode 3 asks about the withdrawal password, passing 3. Any other value
	 * does nothing. All three calls share the same handler.
	 */
	private void sendRequest(int requestMode) {
		switch (requestMode) {
		case 1:
			RequestHelper.showLoadingForLoadLayout(this);
			DoctorPaymentAccountApi.queryBankInfoList(this, handler, 111, requestType);
			break;
		case 2:
			RequestHelper.showPopLoading(this);
			// Bank and branch are null because this is an Alipay account. getUser() is called here
			// without the isLoggedIn check used in initPage.
			DoctorPaymentAccountApi.addDoctorPaymentAccount(this, handler, 0, paymentAccountId, accountType, accountIdentify, accountEditText.getText().toString(), 
					UserManager.getInstance().getUser().getName(), null, null);
			break;
		case 3:
			DoctorPaymentAccountApi.queryHasSetDrawCashPassword(this, handler, 3);
			break;
		default:
			break;
		}
	}
}
