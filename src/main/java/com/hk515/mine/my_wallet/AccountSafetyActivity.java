package com.hk515.mine.my_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

/**
 * Account and security hub that links to the Alipay account, bank account and withdrawal password
 * pages.
 */
public class AccountSafetyActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.rl_setwithdrawpassword)
	RelativeLayout rl_setwithdrawpassword;						// 提现密码
	@Bind(R.id.tv_password)
	TextView tv_password;
	
	/**
	 * Returning to this page re-fetches the account info only when this is true. AccountSafetyHandler
	 * sets it once the status has loaded.
	 */
	public boolean needReload =false;						// 是否需要重新刷新
	
	Intent intent;
	static final int requestCode = 301;
	boolean hasWithdrawPassword = false;
	String idCard = "";
	
	private Handler handler = new AccountSafetyHandler(this);
	
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsafety);
		ButterKnife.bind(this);
		setHandler(handler);
		setPageName("yk4520");

		initView();
		requestAccountInfo();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when coming back from a page started here, so the refresh happens only
		// then.
		if (needReload) {
			requestAccountInfo();
		}
	}
	
	// 请求账户信息
	private void requestAccountInfo(){
		RequestHelper.showLoadingForLoadLayout(this);
		DoctorPaymentAccountApi.queryHasSetDrawCashPassword(this, handler, requestCode);
	}

	// 视图初始化
	private void initView() {
		findViews();										// 设置视图
		TopBarUtils.createTopbarForActivity(this).setTitle("账号与安全");
	}

	// 绑定视图
	private void findViews() {
		// Starts hidden. Its click listener is still attached by the binder, so it works once the
		// entry is shown.
		rl_setwithdrawpassword.setVisibility(View.GONE);
	}

	// 视图监听
	@OnClick({R.id.rl_myalipay, R.id.rl_mybankaccount, R.id.rl_setwithdrawpassword})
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
		case R.id.rl_setwithdrawpassword:
			// hasWithdrawPassword and idCard keep their defaults (false, "") until the status has
			// loaded. In that state the set-password page opens with an empty ID number.
			if (hasWithdrawPassword) {
				// 已设置提现密码
				tv_password.setText("修改提现密码");				
				intent = new Intent(this, ModifyWithDrawPasswordActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, WithdrawalCredentialsActivity.class);
				intent.putExtra("EXTRA_ID_CARD", idCard);
				startActivity(intent);
			}
			break;
		case R.id.btn_refresh:
			requestAccountInfo();
			break;
		default:
			break;
		}
	}
}
