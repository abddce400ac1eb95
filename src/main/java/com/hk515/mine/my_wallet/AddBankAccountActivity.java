/*
 * Form for adding a bank account as a withdrawal target. The bank is picked on ChooseBankActivity
 * and written into tvBank by onActivityResult; the branch and card number are typed. On creation
 * it shows the user's name and queries the bank-info list (type 1) and whether a withdrawal
 * password is set. Tapping add validates the form and submits it with addDoctorPaymentAccount.
 * Replies go to AddBankAccountHandler, which is registered with the base class through setHandler.
 */
package com.hk515.mine.my_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PaymentAccountType;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;

import java.io.Serializable;

public class AddBankAccountActivity extends BaseActivity implements View.OnClickListener {
	private TextView nameText;								// 姓名
	private RelativeLayout bankLayout;						// 银行
	TextView tvBank;
	EditText branchEdit;									// 支行
	EditText etBankAccount;									// 帐号
	Button addButton;
	
	/**
	 * This serves as a case label in onActivityResult, which compiles only because the field is
	 * final with a constant initializer.
	 */
	private final int bankRequestCode = 0x42;				// 选择银行的请求码
	private String bankName = "";							// 银行名称
	private String accountNumber = "";						// 银行帐号
	private String branchName = "";							// 支行名字
	
	int requestType = 1;									// 账户类型：1-银行账号，2-支付宝账号
	String paymentAccountId = "";							// 帐号id
	boolean hasWithdrawPassword = false;
	String idCard = "";
	String accountIdentify = "";								// 账户标识
	Intent chooseBankIntent;
	private Handler handler = new AddBankAccountHandler(this);
	
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankaccount);
		setHandler(handler);
		setPageName("yk4531");

		initPage();
		TopBarUtils.createTopbarForActivity(this).setTitle("添加银行账号");
		// The name is filled in only for a logged-in user; otherwise tv_name keeps whatever the
		// layout gives it.
		if (UserManager.getInstance().isLoggedIn()) {
			nameText.setText(UserManager.getInstance().getUser().getName());
		}
		sendRequest(1);
		sendRequest(6);
	}

	private void initPage() {
		findViews();
	}

	// 视图绑定
	private void findViews() {
		nameText = (TextView) findViewById(R.id.tv_name);
		bankLayout = (RelativeLayout) findViewById(R.id.rl_bank);
		addButton = (Button) findViewById(R.id.btn_add);
		
		tvBank = (TextView) findViewById(R.id.tv_bank);
		tvBank.setHint("请选择发卡银行");
		branchEdit = (EditText) findViewById(R.id.et_bankname);
		branchEdit.setHint("请输入发卡银行支行");
		etBankAccount = (EditText) findViewById(R.id.et_bankaccount);
		etBankAccount.setHint("请输入银行卡号");
		
		bankLayout.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bank:		// 选择银行
			chooseBankIntent = new Intent(this, ChooseBankActivity.class);
			startActivityForResult(chooseBankIntent, bankRequestCode);
			break;
		case R.id.btn_add:		// 确认提交
			// tvBank is filled only by a bank picked in ChooseBankActivity. getText() ignores
			// the hint, so an unpicked bank reads as empty.
			bankName = tvBank.getText().toString();
			branchName = branchEdit.getText().toString();
			accountNumber = etBankAccount.getText().toString();
			if (StringUtils.isEmpty(bankName)) {
				ToastUtils.showToast("请选择银行");
				return;
			}
			if (StringUtils.isEmpty(branchName)) {
				ToastUtils.showToast("支行不能为空");
				return;
			}
			if (StringUtils.isEmpty(accountNumber)) {
				ToastUtils.showToast("银行卡号不能为空");
				return;
			}
			// The card number must be 16 to 19 characters long. A length of 15 or 20 is rejected,
			// while 16 and 19 pass. Only the length is checked here, not which characters are
			// used.
			if (accountNumber.length() <= 15 || accountNumber.length() >= 20) {
				ToastUtils.showToast("银行卡号输入错误，请重新输入");
				return;
			}
			sendRequest(2);
			break;
		}
	}
	/**
	 * Mode 1 loads bank info, passing 111 and requestType 1. Mode 2 submits the form, passing 0.
	 * Mode 6 asks whether a withdrawal password is set, passing 6. Any other value matches no case
	 * and does nothing.
	 */
	private void sendRequest(int requestMode) {
		switch (requestMode) {
		case 1:
			RequestHelper.showLoadingForLoadLayout(this);
			DoctorPaymentAccountApi.queryBankInfoList(this, handler, 111, requestType);
			break;
		case 2:
			RequestHelper.showPopLoading(this);
			// Values are re-read from the views rather than from the bankName and branchName
			// fields. Both hold the same text, because onClick calls this right after filling
			// those fields. requestType 1 goes in as the account type.
			DoctorPaymentAccountApi.addDoctorPaymentAccount(this, handler, 0, paymentAccountId, requestType, accountIdentify, etBankAccount.getText().toString(), 
					UserManager.getInstance().getUser().getName(), tvBank.getText().toString(), branchEdit.getText().toString());
			break;
		case 6:
			DoctorPaymentAccountApi.queryHasSetDrawCashPassword(this, handler, 6);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case bankRequestCode:
			if (resultCode == RESULT_OK && data != null) {
				// The cast expects the PaymentAccountType that ChooseBankActivity stores under
				// "EXTRA_DATA". A cancelled pick or a missing extra leaves the current bank text
				// unchanged.
				Serializable serializable = data.getSerializableExtra("EXTRA_DATA");
				if (serializable != null) {
					tvBank.setText(((PaymentAccountType) serializable).getName());
				}
			}
			break;
		}
	}
}
