/*
 * Main income screen. It shows the balance and the order counts and earnings for per-consult and
 * monthly consults, and opens history, withdrawal, account security and an explanation page.
 * onCreate, and onRestart when needRefresh is set, send three requests; MyIncomeHandler receives
 * the replies and can push income into the views through applyIncome. Withdrawing requires being
 * online, logged in and certified, and then needs the hasIdCard and hasWithdrawAccount flags. When
 * a condition fails, a dialog appears whose choice goes to a separate listener class.
 */
package com.hk515.mine.my_income;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.MyIncome;
import com.hk515.main.HistoricalPaymentRecordsActivity;
import com.hk515.mine.my_wallet.AccountSafetyActivity;
import com.hk515.mine.my_wallet.DoctorPaymentAccountApi;
import com.hk515.mine.my_wallet.WithdrawDepositActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.DisplayUtil;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StationaryWebActivity;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;

/**
 * 我的收入
 * 
 * 
 */
public class MyIncomeActivity extends BaseActivity implements OnClickListener {
	// 账户余额
	private TextView balanceView;
	// 按次咨询订单数
	private TextView timesOrdersView;
	// 按次咨询收入
	private TextView timesPriceView;
	// 包月咨询订单数
	private TextView monthOrdersView;
	// 包月咨询收入
	private TextView monthPriceView;
	// 按次咨询
	private RelativeLayout timesConsultLayout;
	// 包月咨询
	private RelativeLayout monthConsultLayout;
	// 帐号与安全
	private View accountSafetyButton;
	// 提现
	Button withdrawButton;

	/**
	 * 0 and 1, together with the literal 2, are also the request codes passed to the API, so
	 * replies reach the handler tagged 0, 1 and 2.
	 */
	private final int tabTimes = 0;
	private final int tabMonth = 1;
	// 刷新标识
	public boolean needRefresh = false;
	/**
	 * Both start false and are read only in the withdraw branch of onClick. A status-3 doctor
	 * needs both to be true to reach the withdraw screen.
	 */
	boolean hasIdCard = false;
	boolean hasWithdrawAccount = false;
	Intent intent;

	/**
	 * Handed to the withdraw screen as EXTRA_ACCOUNT.
	 */
	String identityCardNumber = "";

	// 供外部的 Handler 类刷新收入数据
	static void applyIncome(MyIncomeActivity activity, MyIncome income) {
		// Static bridge so MyIncomeHandler can reach the private showIncome.
		activity.showIncome(income);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_income);
		setHandler(handler);
		setPageName("yk4500");
		initData();
		// Three separate requests, each with its own loading popup: income figures (0), whether a
		// withdraw password is set (1), and the payment accounts (2).
		loadData(tabTimes);
		loadData(tabMonth);
		loadData(2);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (needRefresh) {
			loadData(tabTimes);
			loadData(tabMonth);
			loadData(2);
		}
	}

	private void loadData(int what) {
		switch (what) {
		case tabTimes:
			RequestHelper.showPopLoading(this);
			WithdrawApi.queryIncome(this, handler,
					tabTimes);
			break;
		case tabMonth:
			RequestHelper.showPopLoading(this);
			DoctorPaymentAccountApi.queryHasSetDrawCashPassword(this, handler, tabMonth);
			break;
		case 2:
			RequestHelper.showPopLoading(this);
            // Tag 2, with 0 as the extra argument to queryDoctorPaymentAccounts.
            DoctorPaymentAccountApi.queryDoctorPaymentAccounts(this, handler,2, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initData() {
		findViews();
		TopBarUtils.createTopbarForActivity(this).setTitle("我的收入");
		TopBarUtils.createTopbarForActivity(this).setBackVisible(true);
		TopBarUtils.createTopbarForActivity(this).setRightText("说明", this);
	}

	/**
	 * 控件查找
	 */
	private void findViews() {
		balanceView = (TextView) findViewById(R.id.tv_balance);
		timesOrdersView = (TextView) findViewById(R.id.tv_orders_times);
		timesPriceView = (TextView) findViewById(R.id.tv_price_times);
		monthOrdersView = (TextView) findViewById(R.id.tv_orders_month);
		monthPriceView = (TextView) findViewById(R.id.tv_price_month);
		timesConsultLayout = (RelativeLayout) findViewById(R.id.rl_times_consult);
		timesConsultLayout.setOnClickListener(this);
		monthConsultLayout = (RelativeLayout) findViewById(R.id.rl_month_consult);
		monthConsultLayout.setOnClickListener(this);
		DisplayUtil.setClickEffect(this,
				new View[] { timesPriceView, monthPriceView,
						timesConsultLayout, monthConsultLayout });
		withdrawButton = (Button) findViewById(R.id.btn_tixian);
		withdrawButton.setOnClickListener(this);
		// Must come after setOnClickListener, which makes a view clickable; in the reverse order
		// the button would start tappable.
		withdrawButton.setClickable(false);
		accountSafetyButton = findViewById(R.id.btn_accountsafety);
		accountSafetyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Created for the history screen up front; the withdraw, safety and explanation branches
		// replace it before starting.
		intent = new Intent(this, HistoricalPaymentRecordsActivity.class);
		switch (view.getId()) {
		// 按次咨询
		case R.id.tv_price_times:
		case R.id.rl_times_consult:
			ClickTrackManager.addTrack(ClickTrack
					.newInstance("B2", "按次咨询收入",
							getPageName(), "我的收入"));
			// HISTORICAL_MODEL 1 requests per-consult records here, and the monthly branch sends
			// 2.
			intent.putExtra("HISTORICAL_MODEL", 1);
			startActivity(intent);
			break;
		// 包月咨询
		case R.id.tv_price_month:
		case R.id.rl_month_consult:
			ClickTrackManager.addTrack(ClickTrack
					.newInstance("B3", "包月咨询收入",
							getPageName(), "我的收入"));
			intent.putExtra("HISTORICAL_MODEL", 2);
			startActivity(intent);
			break;
		// 提现
		case R.id.btn_tixian:
			ClickTrackManager.addTrack(ClickTrack
					.newInstance("B4", "提现",
							getPageName(), "我的收入"));
			// When offline or logged out, tapping withdraw does nothing beyond the click track.
			if (!RequestHelper.isOffLine(this)
					&& UserManager.getInstance().isLoggedIn()) {
				// 医生认证状态 1 尚未认证、2 正在审核中、3 已经认证
				switch (UserManager.getInstance().getUser()
						.getDoctorstatus()) {
				// Status 1 and status 7 show the same certify prompt, status 2 shows a notice,
				// status 3 runs the withdraw checks, and any other value does nothing.
				case 1:
					DialogHelper
							.showActionDialog(this,
									0,
									"尚未认证，先去认证再来吧",
									"下次再说",
									"马上去认证",
									dialogListener);
					break;
				case 2:
					// Passes id 1, not the 0 used by the two-button prompts, to the shared
					// dialogListener.
					DialogHelper
							.showSingleButtonDialog(this,
									1,
									"您的账号正在审核中，请审核通过后再来吧",
									"好的",
									dialogListener);
					break;
				case 3:
					// The credential check comes first, so the credential dialog shows without an
					// ID card even when a withdraw account exists.
					if (hasIdCard) {
						if (hasWithdrawAccount) {
							intent = new Intent(this,
									WithdrawDepositActivity.class);
							// Passes the balance as it is displayed, that is, whatever showIncome
							// last wrote.
							intent.putExtra("EXTRA_BALANCE",
									balanceView
											.getText()
											.toString());
							intent.putExtra(
									"EXTRA_ACCOUNT",
									identityCardNumber);
							startActivity(intent);
						} else {
							DialogHelper
									.showActionDialog(this,
											0,
											"您还未设置提现账户",
											"以后再说",
											"马上设置",
											new WithdrawAccountDialogListener(this));
						}
					} else {
						DialogHelper
								.showActionDialog(this,
										0,
										"您还未设置提现凭证",
										"以后再说",
										"马上设置",
										new WithdrawCredentialDialogListener(this));
					}
					break;
				case 7:
					DialogHelper
							.showActionDialog(this,
									0,
									"尚未认证，先去认证再来吧",
									"下次再说",
									"马上去认证",
									dialogListener);
					break;
				}
			}
			break;
		// 帐号与安全
		case R.id.btn_accountsafety:
			ClickTrackManager.addTrack(ClickTrack
					.newInstance("B5", "帐号与安全",
							getPageName(), "我的收入"));
			if (!RequestHelper.isOffLine(this)) {
				intent = new Intent(this, AccountSafetyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_refresh:
			// Reloads only the income figures, not the password and account queries.
			loadData(tabTimes);
			break;
		case R.id.top_right:
			ClickTrackManager.addTrack(ClickTrack.newInstance("B1",
					"说明", getPageName(),
					"我的收入"));
			intent = new Intent(this, StationaryWebActivity.class);
			intent.putExtra("EXTRA_DATA",
					"http://huodong.example/appweb_yk/sm.html");
			// The page title is passed under StationaryWebActivity's own extra key.
			intent.putExtra(StationaryWebActivity.titleExtraKey, "收入说明");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Field initializers run before onCreate, so this handler exists when setHandler and the first
	 * requests use it.
	 */
	private Handler handler = new MyIncomeHandler(this);

	private DialogHelper.ChoiceCallback dialogListener = new CertificationDialogListener(
			this);

	private void showIncome(MyIncome inCome) {
		// A null result leaves the previous figures on screen.
		if (inCome != null) {
			balanceView.setText(inCome.getBalance());
			timesOrdersView.setText(inCome.getTimes_order());
			timesPriceView.setText(inCome.getTimes_income());
			monthOrdersView.setText(inCome.getMonth_order());
			monthPriceView.setText(inCome.getMonth_income());
		}
	}

}
