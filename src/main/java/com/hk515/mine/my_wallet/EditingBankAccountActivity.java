/*
 * Shows a doctor's bank account, including bank, branch and masked card number, and lets them
 * update it after a password check. onCreate loads the values from intent extras into inputs that
 * start disabled, then requestData(1) queries payment accounts with the reply sent to the handler
 * under code 111. The top-right action opens the password dialog while verified is false. After
 * that, it validates card number, bank and branch, and sends the update under code 0. Choosing a
 * bank goes through ChooseBankActivity, and onActivityResult stores the picked bank's name and
 * identifier for the update.
 */
package com.hk515.mine.my_wallet;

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
import com.hk515.entity.PaymentAccountType;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;

import java.io.Serializable;

public class EditingBankAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must match the case label in onActivityResult so the bank pick is recognised.
     */
    private final int chooseBankRequestCode = 67;

    private String password = "";

    String bankName = "";
    String subName = "";
    String bankAccount = "";
    /**
     * Sent as the account id in the update; it starts empty and this class never assigns it.
     */
    String bankAccountId = "";
    /**
     * Filled from the bank picked in ChooseBankActivity; it stays empty if no bank is picked.
     */
    String accountIdentify = "";
    Button addButton;
    /**
     * Used both as the filter for the account query and as the account type in the update.
     */
    int paymentType = 1;
    private TextView nameText;
    TextView bankText;
    EditText bankNameEdit;
    EditText accountEdit;
    Intent intent;
    RelativeLayout bankLayout;
    private final int pickRequestCode = 0x1001;
    boolean pending = false;
    boolean verified;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankaccount);
        setHandler(handler);
        setPageName("yk4532");
        initData();
        if (UserManager.getInstance().isLoggedIn())
            nameText.setText(UserManager.getInstance().getUser().getName());
        requestData(1);
    }

    Handler handler = new EditingBankAccountHandler(this);

    private void initData() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("编辑银行账号")
                .setRightText("编辑", this);
        initViews();
        // The add button is hidden, and the bank row, branch and card inputs start read-only, so
        // they accept no input or taps until enabled.
        addButton.setVisibility(View.GONE);
        bankLayout.setEnabled(false);
        bankNameEdit.setEnabled(false);
        accountEdit.setEnabled(false);

        Intent intent = getIntent();
        bankName = intent.getStringExtra("EXTRA_BANK_NAME");
        bankText.setText(bankName);
        subName = intent.getStringExtra("EXTRA_SUB_NAME");
        // The branch name is shown as passed in; only the card number below is masked.
        bankNameEdit.setText(subName);
        bankAccount = intent.getStringExtra("EXTRA_BANK_ACCOUNT");
        if (!StringUtils.isEmpty(bankAccount))
            accountEdit.setText(StringUtils.maskBankAccount(bankAccount));

    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        bankText = (TextView) findViewById(R.id.tv_bank);
        bankNameEdit = (EditText) findViewById(R.id.et_bankname);
        accountEdit = (EditText) findViewById(R.id.et_bankaccount);
        addButton = (Button) findViewById(R.id.btn_add);
        bankLayout = (RelativeLayout) findViewById(R.id.rl_bank);
        bankLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_bank:
                // bankLayout starts disabled, so this runs only after it is enabled. The pick
                // comes back to onActivityResult under chooseBankRequestCode.
                intent = new Intent(EditingBankAccountActivity.this, ChooseBankActivity.class);
                startActivityForResult(intent, chooseBankRequestCode);
                break;
            case R.id.top_right:
                if (!verified) {
                    DialogHelper.showPasswordDialog(this, new EditingBankPasswordCallback(this));
                } else {
                    // Checks run in order: card number present, bank chosen, branch present, then
                    // card length.
                    if (StringUtils.isEmpty(accountEdit.getText().toString())) {
                        ToastUtils.showToast("请输入银行卡号");
                        break;
                    } else if (StringUtils.isEmpty(bankText.getText().toString())) {
                        ToastUtils.showToast("请选择银行");
                        break;
                    } else if (StringUtils.isEmpty(bankNameEdit.getText().toString())) {
                        ToastUtils.showToast("支行不能为空");
                        break;
                    } else if (accountEdit.getText().toString().length() > 15 && accountEdit.getText().toString().length() < 20) {
                        requestData(2);
                        break;
                    } else {
                        ToastUtils.showToast("银行卡号输入错误，请重新输入");
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same rules as the Alipay screen. The first failing check is toasted and makes the result
     * false; for example, a 5-character password fails on length.
     */
    final boolean validatePassword(String password) {
        String errorMsg = null;
        if (StringUtils.isEmpty(password)) {
            errorMsg = "登录密码不能为空";
        } else if (password.length() < 6) {
            errorMsg = "登录密码输入错误";
        } else if (StringUtils.containsChinese(password)) {
            errorMsg = "密码不能包含中文";
        } else if (password.contains(" ")) {
            errorMsg = "密码不能包含空格";
        }
        if (null != errorMsg) {
            ToastUtils.showToast(errorMsg);
        }
        return null == errorMsg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case chooseBankRequestCode:
                // A cancelled pick or a missing result Intent leaves the current bank unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Serializable res = data.getSerializableExtra("EXTRA_DATA");
                    if (res != null) {
                        // The extra must be a PaymentAccountType; any other non-null Serializable
                        // would fail the cast.
                        bankText.setText(((PaymentAccountType) res).getName());
                        accountIdentify = ((PaymentAccountType) res).getAccountIdentify();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void requestData(int type) {
        switch (type) {
            case 1:
                RequestHelper.showLoadingForLoadLayout(this);
                DoctorPaymentAccountApi.queryDoctorPaymentAccounts(EditingBankAccountActivity.this, handler, 111, paymentType);
                break;
            case 2:
                RequestHelper.showPopLoading(EditingBankAccountActivity.this);
                // The bank name comes from the label set by the picker or extras, and the branch
                // comes from the edit field.
                DoctorPaymentAccountApi.updateDoctorPaymentAccount(EditingBankAccountActivity.this, handler, 0, bankAccountId,
                        paymentType, accountIdentify, bankText.getText().toString(), accountEdit.getText().toString(), UserManager.getInstance().getUser().getName(), bankNameEdit.getText().toString());
                break;
        }
    }

}
