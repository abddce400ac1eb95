/*
 * Shows the user's bank account. A tap opens the edit page when an account exists, or replaces
 * this page with the add page when it doesn't. The account query runs on creation, on btn_refresh
 * and on every restart unless skipRefresh is true; replies go to BankAccountHandler. The edit
 * page's result updates the shown text directly.
 */
package com.hk515.mine.my_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;

public class BankAccountActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout accountLayout;
	TextView tvAccount;
	
	/**
	 * Public so it can be set from outside this class. While it is true, coming back to this page
	 * does not query again.
	 */
	public boolean skipRefresh = false;						// 是否跳过刷新，true时跳过
	Intent intent;
	private final int editRequestCode = 0x1;					// 修改银行帐号的请求码
	boolean hasAccount = false;								// 是否有帐号
	String bankName = "";									// 银行名称
	String subBranchName = "";									// 支行名字
	String bankAccountNumber = "";								// 银行帐号
	int accountType = 1;									// 帐号类型
	String accountId = "";								// 帐号
	private Handler handler = new BankAccountHandler(this);
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		setHandler(handler);
		setPageName("yk4530");

		initPage();
		requestAccount();
	}
	
	private void initPage() {
		findViews();
		TopBarUtils.createTopbarForActivity(this).setTitle("银行账号");
	}

	private void findViews() {
		accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		
		accountLayout.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!skipRefresh) {
			requestAccount();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_account:		// 帐号
			if (hasAccount) {
				intent = new Intent(this, EditingBankAccountActivity.class);
				// The extras carry the bank name, branch and card number to the edit page.
				intent.putExtra("EXTRA_BANK_NAME", bankName);
				intent.putExtra("EXTRA_SUB_NAME", subBranchName);
				intent.putExtra("EXTRA_BANK_ACCOUNT", bankAccountNumber);
				startActivityForResult(intent, editRequestCode);
			} else {
				intent = new Intent(this, AddBankAccountActivity.class);
				// The add page is started without asking for a result and this page then finishes,
				// so Back from the add page does not return here.
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_refresh:
			requestAccount();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case editRequestCode:
			if (resultCode == RESULT_OK && data != null) {
				String bankNameKey = data.getStringExtra("EXTRA_BANK_NAME");
				String bankAccountKey = data.getStringExtra("EXTRA_BANK_ACCOUNT");
				// Displays the bank name, a space, then the masked card number, read from the
				// "EXTRA_BANK_NAME" and "EXTRA_BANK_ACCOUNT" extras.
				tvAccount.setText(bankNameKey + " " + StringUtils.maskBankAccount(bankAccountKey));
			}
			break;
		}
	}

	/**
	 * accountType 1 selects bank accounts, the same 1 that AddBankAccountActivity uses for bank
	 * accounts.
	 */
	private void requestAccount() {
		RequestHelper.showLoadingForLoadLayout(this);
		DoctorPaymentAccountApi.queryDoctorPaymentAccounts(this, handler, 0, accountType);
	}
}
