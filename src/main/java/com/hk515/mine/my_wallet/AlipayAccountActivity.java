/*
 * Shows the user's Alipay account and sends a tap either to adding one or to editing the existing
 * one. On creation and on btn_refresh it asks DoctorPaymentAccountApi for payment accounts of type
 * 2, with replies going to AlipayAccountHandler. Results from the add and edit pages update the
 * masked account text directly in onActivityResult.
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

public class AlipayAccountActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout accountLayout;
	TextView tvAccount;									// 帐号
	
	Intent intent;
	/**
	 * The two request codes differ so that onActivityResult can tell which page returned and which
	 * extra to read.
	 */
	private final int addAccountRequestCode = 0x14d;		// 添加支付宝账号的请求码
	private final int editAccountRequestCode = 0x14e;		// 编辑账户的请求码
	boolean hasAccount = false;								// 是否有帐号
	String alipayAccount;									// 支付宝账号
	String paymentAccountId = "";									// 帐号ID
	private Handler handler = new AlipayAccountHandler(this);
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		setHandler(handler);
		setPageName("yk4520");

		initPage();
	}	

	private void initPage() {
		findViews();
		TopBarUtils.createTopbarForActivity(this).setTitle("支付宝账号");
		requestAccount();
	}

	private void findViews() {
		tvAccount = (TextView) findViewById(R.id.tv_account);
		accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
		
		accountLayout.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_account:		// 帐号
			// hasAccount starts false, and in this class only a successful add result sets it, so
			// until then a tap opens the add page.
			if (!hasAccount) {
				intent = new Intent(this, AddAlipayAccountActivity.class);
				startActivityForResult(intent, addAccountRequestCode);
			} else {
				intent = new Intent(this, EditingAlipayActivity.class);
				Bundle bundle = new Bundle();
				// The edit page receives the current account under "result" and its id under
				// "DoctorPaymentAccountId".
				bundle.putString("result", alipayAccount);
				bundle.putString("DoctorPaymentAccountId", paymentAccountId);
				intent.putExtras(bundle);
				startActivityForResult(intent, editAccountRequestCode);
			}
			break;
		case R.id.btn_refresh:
			requestAccount();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case addAccountRequestCode:
			if (resultCode == RESULT_OK && data != null) {
				// After an add, only the account text is stored; paymentAccountId keeps its
				// earlier value.
				hasAccount = true;
				alipayAccount = data.getStringExtra("AddAlipayAccount");
				tvAccount.setText(StringUtils.maskAlipayAccount(alipayAccount));
			}
			break;
		case editAccountRequestCode:
			if (resultCode == RESULT_OK && data != null) {
				alipayAccount = data.getStringExtra("ALIPAYACCOUNT_KEY");
				tvAccount.setText(StringUtils.maskAlipayAccount(alipayAccount));
			}
			break;
		}
	}
	
	// 请求支付宝账号
	private void requestAccount() {
		RequestHelper.showLoadingForLoadLayout(this);
		DoctorPaymentAccountApi.queryDoctorPaymentAccounts(this, handler, 0, 2);
	}
}
