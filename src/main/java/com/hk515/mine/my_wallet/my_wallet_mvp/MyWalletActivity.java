/*
 * Wallet screen that shows balance and income figures and routes taps to other screens. onCreate
 * binds the views, blocks the withdraw button and asks MyWalletPresenter to load. The presenter
 * and its subscriber then call back into showWalletData, setWithdrawEnabled and the loading
 * methods. Taps reach onClick, which records a click track and then either opens a screen or lets
 * the presenter choose between the withdraw screen and a setup dialog.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.WalletData;
import com.hk515.main.HistoricalPaymentRecordsActivity;
import com.hk515.mine.my_wallet.AccountSafetyActivity;
import com.hk515.mine.my_wallet.WithdrawDepositActivity;
import com.hk515.mine.my_wallet.WithdrawalCredentialsActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StationaryWebActivity;
import com.hk515.utils.TopBarUtils;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created together with this activity. The open methods read fields the presenter stores, such
	 * as identityCardNumber.
	 */
	private MyWalletPresenter presenter = new MyWalletPresenter(this);

	@Bind(R.id.tv_balance) TextView tv_balance;

	@Bind(R.id.tv_orders_times) TextView tv_orders_times;

	@Bind(R.id.btn_tixian) Button btn_tixian;

	@Bind(R.id.tv_price_times) TextView tv_times_income;

	@Bind(R.id.tv_orders_month) TextView tv_orders_month;

	@Bind(R.id.tv_price_month) TextView tv_month_income;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_income);
		// Binding must run before initViews. Attaching a click listener makes the withdraw button
		// clickable, so setWithdrawEnabled(false) has to come after it to keep the button blocked
		// until a code 2 response arrives.
		ButterKnife.bind(this);
		setPageName("yk4500");
		initViews();
		presenter.loadAll(subscriptions);
	}

	private void initViews() {
		initTopBar();
		setWithdrawEnabled(false);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads everything only once a code 2 or code 3 response has set presenter.loaded;
		// before that, a restart does nothing.
		presenter.refreshIfLoaded();
	}

	@Override
	@OnClick({R.id.rl_times_consult, R.id.rl_month_consult, R.id.btn_tixian, R.id.btn_accountsafety, R.id.tv_price_times, R.id.tv_price_month})
	public void onClick(View v) {
		// Two ids share each history branch, so the income text and its row open the same list:
		// model 1 for the times views and model 2 for the month views. btn_refresh and top_right
		// are not in the @OnClick list; instead, the top bar and the load-error layout receive
		// this activity as their listener argument.
		switch (v.getId()) {
			case R.id.tv_price_times:
			case R.id.rl_times_consult:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "按次咨询收入", getPageName(), "我的钱包"));
				openHistoryRecords(1);
				break;
			case R.id.tv_price_month:
			case R.id.rl_month_consult:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "包月咨询收入", getPageName(), "我的钱包"));
				openHistoryRecords(2);
				break;
			case R.id.btn_tixian:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "提现", getPageName(), "我的钱包"));
				// Withdrawal does not open here. The presenter first runs the experience, login
				// and doctor-auth checks, then the password and account checks.
				presenter.checkWithdrawable();
				break;
			case R.id.btn_accountsafety:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B5", "帐号与安全", getPageName(), "我的钱包"));
				openAccountSafety();
				break;
			case R.id.btn_refresh:
				presenter.loadAll(subscriptions);
				break;
			case R.id.top_right:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "说明", getPageName(), "我的钱包"));
				openDescription();
				break;
			default:
				break;
		}
	}

	public void initTopBar() {
		TopBarUtils.createTopbarForActivity(this)
				.setTitle("我的钱包")
				.setBackVisible(true)
				.setRightText("说明", this);
	}

	public void showWalletData(WalletData data) {
		if (data != null) {
			tv_balance.setText(data.getBalance());
			tv_orders_times.setText(data.getTimes_order());
			tv_times_income.setText(data.getTimes_income());
			tv_orders_month.setText(data.getMonth_order());
			tv_month_income.setText(data.getMonth_income());
		}
	}

	public void openDescription() {
		Intent intent = new Intent();
		intent.setClass(this, StationaryWebActivity.class);
		intent.putExtra("EXTRA_DATA", "http://huodong.example/appweb_yk/sm.html");
		intent.putExtra(StationaryWebActivity.pageCodeExtraKey, "yk4501");
		intent.putExtra(StationaryWebActivity.titleExtraKey, "收入说明");
		startActivity(intent);
	}

	public void openAccountSafetyWithId() {
		Intent intent = new Intent();
		intent.setClass(this, AccountSafetyActivity.class);
		// Unlike openAccountSafety, this path passes the identity card number and skips the
		// experience check. It is reached from the no-withdraw-account dialog, after the
		// presenter's checks.
		intent.putExtra("identityCardNumber", presenter.identityCardNumber);
		startActivity(intent);
	}

	public void openAccountSafety() {
		if (AppUtils.checkExperience(this)) {
			Intent intent = new Intent();
			intent.setClass(this, AccountSafetyActivity.class);
			startActivity(intent);
		}
	}

	public void openWithdrawalCredentials() {
		Intent intent = new Intent();
		intent.setClass(this, WithdrawalCredentialsActivity.class);
		intent.putExtra("EXTRA_ID_CARD", presenter.identityCardNumber);
		startActivity(intent);
	}

	public void openHistoryRecords(int model) {
		Intent intent = new Intent();
		intent.putExtra("HISTORICAL_MODEL", model);
		intent.setClass(this, HistoricalPaymentRecordsActivity.class);
		startActivity(intent);
	}

	public void openWithdraw() {
		Intent intent = new Intent();
		intent.setClass(this, WithdrawDepositActivity.class);
		// The balance comes from the displayed text, so it is the two-decimal string set by
		// showWalletData, such as 12.50.
		intent.putExtra("EXTRA_BALANCE", tv_balance.getText().toString());
		intent.putExtra("EXTRA_ACCOUNT", presenter.identityCardNumber);
		startActivity(intent);
	}

	public void showNoWithdrawAccountDialog() {
		DialogHelper.showActionDialog(this, 0, "您还未设置提现账户", "以后再说", "马上设置",
				new AccountSafetyCallback(this));
	}

	public void showNoCredentialsDialog() {
		DialogHelper.showActionDialog(this, 0, "您还未设置提现凭证", "以后再说", "马上设置",
				new CredentialsCallback(this));
	}

	public void setWithdrawEnabled(boolean enabled) {
		// Only clickability changes; the button stays enabled, but its taps stop reaching onClick
		// while this is false.
		btn_tixian.setClickable(enabled);
	}

	public void showLoading() {
		RequestHelper.showLoadingForLoadLayout(this);
	}

	public void showLoadError() {
		RequestHelper.showLoadingErrorForLoadLayout(this, this);
	}

	public void hideLoading() {
		RequestHelper.dismissLoadingForLoadLayout(this);
	}
}
