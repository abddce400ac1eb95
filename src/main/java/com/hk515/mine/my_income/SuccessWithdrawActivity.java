/*
 * Confirms a finished withdrawal. onCreate fills in the account and amount from the Account and
 * Money extras and hides the title back button, and the single finish button closes the screen.
 */
package com.hk515.mine.my_income;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.TitleBarUtil;

/**
 * 提现成功
 * 
 */
public class SuccessWithdrawActivity extends BaseActivity implements
		OnClickListener {
	private TextView accountView;
	private TextView moneyView;
	private Button finishButton;;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawdeposit);
		setPageCode("yk4511");
		findViews();
		TitleBarUtil.setTitle(this, "提现成功");
		// With the title back button hidden, the finish button is the on-screen way out.
		TitleBarUtil.hideBackButton(this);

		Bundle bundle = getIntent().getExtras();
		accountView.setText(bundle.getString("Account"));
		// Appends .00 to the Money extra, so "100" shows as ¥100.00.
		moneyView.setText("¥" + bundle.getString("Money") + ".00");
	}

	/**
	 * 控件查找
	 */
	private void findViews() {
		accountView = (TextView) findViewById(R.id.tv_bankaccount);
		moneyView = (TextView) findViewById(R.id.tv_money);
		finishButton = (Button) findViewById(R.id.btn_successwithdraw);
		finishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_successwithdraw:
			// Closing returns to whichever screen started this one.
			finish();
			break;

		default:
			break;
		}
	}
}
