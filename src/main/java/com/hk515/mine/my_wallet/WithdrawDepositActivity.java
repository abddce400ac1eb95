/*
 * Screen for withdrawing money from the wallet balance. On create it reads the balance and the ID
 * card from the launching intent, shows the loading layout and queries the doctor's payment
 * accounts; WithdrawDepositHandler fills in the account row and doctorPaymentAccountId from the
 * reply. The account row opens ChooseAccountActivity, and its result replaces that account. The
 * withdraw button validates the input and then sends AddDrawCashRequest, whose WithdrawSubscriber
 * re-enables the button and either opens the success screen or shows the error.
 */
package com.hk515.mine.my_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.AccountType;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import rx.android.schedulers.AndroidSchedulers;

public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Payment account id sent with the withdrawal; stays empty until the account query or a chosen
     * account sets it.
     */
    String doctorPaymentAccountId = "";
    int requestType = 0;
    /**
     * Passed to the account query as the message code; WithdrawDepositHandler switches on this
     * same constant.
     */
    static final int requestCode = 1;
    @Bind(R.id.et_money)
    EditText et_money;//提现金额
    @Bind(R.id.et_password)
    EditText et_password;//提现密码
    @Bind(R.id.btn_tixian)
    Button btn_withdraw;                //提现按钮
    @Bind(R.id.tv_bank)
    TextView tv_bank;                   //提现账户
    @Bind(R.id.tv_identity_card)
    TextView tv_identity_card;          //身份证号
    private Handler handler = new WithdrawDepositHandler(this);
    /**
     * Stays 0 when the balance extra is missing or unparsable, and validateInput then rejects
     * every amount.
     */
    private double balance = 0;
    /**
     * Replaced as a whole by WithdrawDepositHandler when the account list arrives.
     */
    ArrayList<AccountType> accountTypes = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        ButterKnife.bind(this);
        setPageName("yk4510");
        initView();
        loadWithdrawData();
    }


    private void loadWithdrawData() {
        RequestHelper.showLoadingForLoadLayout(this);
        DoctorPaymentAccountApi.queryDoctorPaymentAccounts(this, handler, requestCode, requestType);
    }

    private void initView() {
        TopBarUtils.createTopbarForActivity(this).setTitle("提现");
        String balanceStr = getIntent().getStringExtra("EXTRA_BALANCE");
        if (!StringUtils.isEmpty(balanceStr)) {
            et_money.setHint("当前账户余额:" + getIntent().getStringExtra("EXTRA_BALANCE"));
            try {
                // A non-numeric balance string is caught and ignored, which leaves balance at 0.
                balance = Double.valueOf(balanceStr);
            } catch (Exception e) {
            }
        }
        tv_identity_card.setText(StringUtils.maskIdCard(getIntent().getStringExtra("EXTRA_ACCOUNT")));
    }

    @Override
    @OnClick({R.id.btn_tixian, R.id.rl_accountbank})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tixian:
                if (validateInput()) {
                    submitWithdraw();
                }
                break;
            case R.id.rl_accountbank: //跳转到选择提现账户页面
                Intent intent = new Intent(this, ChooseAccountActivity.class);
                // 234 identifies this request in onActivityResult.
                startActivityForResult(intent, 234);
                break;
            default:
                break;
        }
    }

    private boolean validateInput() {
        String msg = null;
        String account = tv_bank.getText().toString();
        String money = et_money.getText().toString();
        // Empty text is parsed as "0" so the range check below has a number to compare.
        Double moneyDouble = Double.parseDouble(TextUtils.isEmpty(money) ? "0" : money);
        // Checks run in this order and only the first failure is shown: password, then account,
        // then amount present, then range.
        if (StringUtils.isEmpty(et_password.getText().toString())) {
            msg = "请输入密码";
            AppUtils.clearAndShowInput(this, et_password);
        } else if (StringUtils.isEmpty(account)) {
            msg = "请选择账户";
        } else if (StringUtils.isEmpty(money)) {
            msg = "请输入提现金额";
        } else if (!(moneyDouble >= 10 && balance != 0 && moneyDouble <= balance)) {
            msg = "提现金额必须大于10且小于等于账户余额";
        }

        if (msg != null) {
            ToastUtils.showToast(msg);
            return false;
        }
        return true;
    }

    private void submitWithdraw() {
        // The button stays unclickable until WithdrawSubscriber re-enables it, so a second submit
        // cannot start while the request is running.
        btn_withdraw.setClickable(false);
        RequestHelper.showPopLoading(this);

        AddDrawCashRequest request = new AddDrawCashRequest(this, this);
        // The subscription is added to the inherited subscriptions; replies are delivered on the
        // main thread so the subscriber can update views.
        subscriptions.add(request.request()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WithdrawSubscriber(this)));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 234:
                if (resultCode == RESULT_OK && data != null) {
                    Serializable extra = data.getSerializableExtra("EXTRA_DATA");
                    if (extra != null) {
                        // The cast relies on ChooseAccountActivity putting an AccountType under
                        // EXTRA_DATA.
                        AccountType accountType = (AccountType) extra;
                        String paymentAccountName = accountType.getPaymentAccountName();
                        String accountId = accountType.getAccountId();
                        doctorPaymentAccountId = accountType.getDoctorPaymentAccountId();
                        // The account name chooses the masking: the Alipay name uses
                        // maskAlipayAccount and any other name uses maskBankAccount, the same as
                        // in WithdrawDepositHandler.
                        if (paymentAccountName.equals("支付宝")) {
                            tv_bank.setText(paymentAccountName + "  " + StringUtils.maskAlipayAccount(accountId));
                        } else {
                            tv_bank.setText(paymentAccountName + "  " + StringUtils.maskBankAccount(accountId));
                        }
                    }
                }
                break;
        }
    }

}
