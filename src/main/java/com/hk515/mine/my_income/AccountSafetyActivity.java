package com.hk515.mine.my_income;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.HandlerUtil;
import com.hk515.utils.TitleBarUtil;

/**
 * Account and security hub that links to the Alipay account, bank account and withdrawal password
 * pages.
 */
public class AccountSafetyActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout alipayLayout;					// 支付宝
	private RelativeLayout bankLayout;						// 银行
	RelativeLayout withdrawalLayout;						// 提现密码
	TextView withdrawalText;
	
	/**
	 * Returning to this page re-fetches the account info only when this is true. This class never
	 * sets it, so it stays false unless changed from elsewhere.
	 */
	public boolean needRefresh =false;						// 是否需要重新刷新
	
	Intent intent;
	private final int mode = 1;
	boolean hasWithdrawPassword = false;
	String identityCardNumber = "";
	
	private Handler handler = new AccountSafetyHandler(this);
	
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsafety);
		setPageCode("yk4520");

		initView();
		requestAccountInfo();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when coming back from a page started here, so the refresh happens only
		// then.
		if (needRefresh) {
			requestAccountInfo();
		}
	}
	
	// 请求账户信息
	private void requestAccountInfo(){
		HandlerUtil.showLoadingDialog(this);
		WithdrawApi.requestWithdrawInfo(this, handler, mode);
	}

	// 视图初始化
	private void initView() {
		findViews();										// 设置视图
		TitleBarUtil.setTitle(this, "账号与安全");
	}

	// 绑定视图
	private void findViews() {
		alipayLayout = (RelativeLayout) findViewById(R.id.rl_myalipay);
		bankLayout = (RelativeLayout) findViewById(R.id.rl_mybankaccount);
		withdrawalLayout = (RelativeLayout) findViewById(R.id.rl_withdrawal_credentials);
		// Starts hidden. Its click listener is still attached below, so it works once the entry is
		// shown.
		withdrawalLayout.setVisibility(View.GONE);
		withdrawalText = (TextView) findViewById(R.id.tv_WithdrawalCredentials);
		alipayLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		withdrawalLayout.setOnClickListener(this);
	}

	// 视图监听
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_myalipay:
			intent = new Intent(this, AlipayAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_mybankaccount:
			intent = new Intent(this, BankAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_withdrawal_credentials:
			// hasWithdrawPassword and identityCardNumber keep their defaults (false, "") until
			// changed. In that state the set-password page opens with an empty ID number.
			if (hasWithdrawPassword) {
				// 已设置提现密码
				withdrawalText.setText("修改提现密码");				
				intent = new Intent(this, AlterWithDrawPasswordActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, WithdrawalCredentialsActivity.class);
				intent.putExtra("IdentityCardNumber", identityCardNumber);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
