/*
 * Screen for withdrawing income. On start it shows the balance from the launching intent as a hint
 * and the masked ID card number, then asks WithdrawApi for account info. Tapping the account row
 * opens ChooseAccountActivity, and the picked account fills doctorPaymentAccountId and the bank
 * label. The withdraw button runs checkInput and, if that passes, submitWithdraw sends the
 * password, a whole amount and that account id. Replies from both WithdrawApi calls come back
 * through the same handler.
 */
package com.hk515.mine.my_income;

import android.app.Activity;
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
import com.hk515.entity.AccountType;
import com.hk515.utils.DisplayUtil;
import com.hk515.utils.HandlerUtil;
import com.hk515.utils.StringUtil2;
import com.hk515.utils.ToastUtil;
import com.hk515.utils.TitleBarUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class WithdrawDepositActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout accountBankLayout;
	private EditText passwordEdit;
	private TextView identityCardText;
	EditText moneyEdit;
	TextView bankText;
	Button withdrawButton;

	/**
	 * Id of the picked payout account. It stays empty until onActivityResult sets it, and
	 * submitWithdraw sends whatever value it holds.
	 */
	String doctorPaymentAccountId = "";
	/**
	 * Passed unchanged as the last argument of loadAccountInfo.
	 */
	int requestType = 0;
	Intent accountIntent;
	public boolean isLoading = false;
	ArrayList<AccountType> accountTypes = new ArrayList<AccountType>();
	/**
	 * Both the account-info load and the withdrawal request pass this handler, so their replies
	 * arrive here.
	 */
	private Handler handler = new WithdrawDepositHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		setPageCode("yk4510");
		initView();
		loadData();
		// checkInput parses the same balance extra as the upper limit, so the hint and the limit
		// always show the same value.
		moneyEdit.setHint("当前账户余额:" + getIntent().getStringExtra("balance"));
		identityCardText.setText(StringUtil2.formatIdCard(getIntent().getStringExtra("IdentityCardNumber")));
	}
	private void loadData() {
		// The loading indicator is shown before the request is sent.
		HandlerUtil.showLoading(this);
		WithdrawApi.loadAccountInfo(this, handler, 1, requestType);
	}
	private void initView() {
		findViews();
		TitleBarUtil.initTitle(this, "提现");
	}
	private void findViews() {
		accountBankLayout = (RelativeLayout) findViewById(R.id.rl_accountbank);
		moneyEdit = (EditText) findViewById(R.id.et_money);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		bankText = (TextView) findViewById(R.id.tv_bank);
		identityCardText = (TextView) findViewById(R.id.tv_identity_card);
		withdrawButton = (Button) findViewById(R.id.btn_tixian);
		accountBankLayout.setOnClickListener(this);
		withdrawButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tixian:
			if (checkInput()) {
				submitWithdraw();
			}
			break;
		case R.id.rl_accountbank:
			accountIntent = new Intent(this, ChooseAccountActivity.class);
			// Request code 234 is the only one onActivityResult acts on, so it must match the case
			// there.
			startActivityForResult(accountIntent, 234);

			break;
		default:
			break;
		}
	}
	private boolean checkInput() {
		// Checks run in order: password, account, then amount. Only the first failure is shown. An
		// whole amount passes from 10 up to and including the balance, so 10 and exactly the balance are
		// both accepted.
		String toastMessage = null;
		String bankStr = bankText.getText().toString();
		String moneyStr = moneyEdit.getText().toString();
		if (StringUtil2.isEmpty(passwordEdit.getText().toString())) {
			toastMessage = "请输入密码";
			DisplayUtil.showSoftInput(this, passwordEdit);
		} else if (StringUtil2.isEmpty(bankStr)) {
			toastMessage = "请选择账户";
		} else if (StringUtil2.isEmpty(moneyStr)) {
			toastMessage = "请输入提现金额";
		} else if (!(Double.parseDouble(moneyStr) >= 10)
				|| !(Double.parseDouble(moneyStr) <= Double
						.parseDouble(getIntent().getStringExtra("balance")))) {
			toastMessage = "提现金额必须大于10且小于等于账户余额";
		} else if (Double.parseDouble(moneyStr) % 1 != 0) {
			toastMessage = "提现金额必须为整数";
		}
		if (toastMessage != null) {
			ToastUtil.show(toastMessage);
		}
		return toastMessage == null ? true : false;
	}
	private void submitWithdraw() {
		// Blocks further taps while the request is pending, so one click cannot send two
		// withdrawals.
		withdrawButton.setClickable(false);
		HandlerUtil.showProgress(this);
		// checkInput has already proved the amount is whole, so the int cast drops nothing. For
		// example, "50.0" parses to 50.0 and is sent as 50.
		WithdrawApi.applyWithdraw(this, handler, 0, passwordEdit.getText().toString(), (int) Double.parseDouble(moneyEdit.getText().toString()), doctorPaymentAccountId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 234:
			// A cancelled picker or missing data leaves the earlier account id and label
			// unchanged.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Serializable accountType = data
							.getSerializableExtra("EXTRA_DATA");
					if (accountType != null) {
						String paymentAccountName = ((AccountType) accountType)
								.getPaymentAccountName();
						String userAccountId = ((AccountType) accountType)
								.getAccountId();
						doctorPaymentAccountId = ((AccountType) accountType)
								.getDoctorPaymentAccountId();
						// The label is the account name, two spaces, then the id. Alipay ids and
						// bank ids go through different formatters.
						if (paymentAccountName.equals("支付宝")) {
							bankText.setText(paymentAccountName
									+ "  "
									+ StringUtil2.formatAlipayAccount(userAccountId));
						} else {
							bankText.setText(paymentAccountName
									+ "  "
									+ StringUtil2.formatBankAccount(userAccountId));
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
