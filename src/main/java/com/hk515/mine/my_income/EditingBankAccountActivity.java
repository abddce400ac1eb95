/*
 * Shows a doctor's bank withdrawal account and lets them replace it after a local password check.
 * onCreate fills the bank name, sub-branch and masked card number from intent extras, disables the
 * bank row and both fields, and asks the server for the bank-type accounts;
 * EditingBankAccountHandler receives the replies. Tapping the title's right button opens a
 * password dialog until verified is true, then validates card, bank and sub-branch and sends the
 * save. A bank picked in ChooseBankActivity sets the bank name and accountIdentify that the save
 * sends.
 */
package com.hk515.mine.my_income;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PaymentAccountType;
import com.hk515.utils.DialogUtil;
import com.hk515.utils.HandlerUtil;
import com.hk515.utils.StringUtil;
import com.hk515.utils.ToastUtil;
import com.hk515.utils.TitleBarUtil;
import com.hk515.utils.UserManager;

import java.io.Serializable;

public class EditingBankAccountActivity extends BaseActivity implements
        OnClickListener {
    private TextView nameView;
    TextView bankView;
    EditText subBankEdit;
    EditText accountEdit;
    private Button addButton;
    RelativeLayout bankLayout;

    // 请求码
    private final int chooseBankRequestCode = 0x043;
    private String bankKeyDefault = "";
    Intent intent;
    /**
     * Holds the bankkey extra and is shown in bankView. The save reads bankView's text, not this
     * field.
     */
    String bankKey = "";
    // 支行信息
    String subBank = "";
    // 银行账户
    String bankAccountKey = "";
    String paymentAccountId = "";
    /**
     * Set only when a bank comes back from ChooseBankActivity; otherwise the empty default is
     * sent.
     */
    String accountIdentify = "";
    /**
     * Type 1 is used both for the account query and for the save.
     */
    int accountType = 1;

    /**
     * Only read in onClick. While false, the right button opens the password dialog. This class
     * never assigns it.
     */
    boolean verified;
    boolean needsRefresh = false;

    // 供外部的回调类校验密码
    static boolean checkPassword(EditingBankAccountActivity activity, String password) {
        // Static bridge so BankPasswordDialogCallback can reach the private validatePassword; true
        // means every rule passed.
        return activity.validatePassword(password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankaccount);
        setHandler(handler);
        setPageCode("yk4533");
        initData();
        if (UserManager.getInstance().isLogin()) {
            // Unlike the Alipay screen, the name is shown without a suffix.
            nameView.setText(UserManager.getInstance().getUserInfo().getDoctorname());
        }
        performRequest(1);
    }

    private void initData() {
        TitleBarUtil.setTitle(this, "编辑银行账号");
        TitleBarUtil.setRightButton(this, "编辑", this);
        findViews();
        addButton.setVisibility(View.GONE);
        // The bank row and both text fields start disabled, so the screen opens read-only.
        bankLayout.setEnabled(false);
        subBankEdit.setEnabled(false);
        accountEdit.setEnabled(false);

        bankKey = getIntent().getStringExtra("bankkey");
        bankView.setText(bankKey);
        subBank = getIntent().getStringExtra("subbank");
        subBankEdit.setText(subBank);
        bankAccountKey = getIntent().getStringExtra("bankaccountkey");
        if (!StringUtil.isEmpty(bankAccountKey)) {
            // The field holds maskBankCard's output, so the length check in onClick measures the
            // masked string until the user retypes it.
            accountEdit.setText(StringUtil.maskBankCard(bankAccountKey));
        }
    }

    private void findViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        bankView = (TextView) findViewById(R.id.tv_bank);
        subBankEdit = (EditText) findViewById(R.id.et_bankname);
        accountEdit = (EditText) findViewById(R.id.et_bankaccount);
        addButton = (Button) findViewById(R.id.btn_add);
        bankLayout = (RelativeLayout) findViewById(R.id.rl_bank);
        bankLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_right:
                if (verified) {
                    // Checks run in order (card, bank, sub-branch, then length), and the first one
                    // that fails shows its toast.
                    if (StringUtil.isEmpty(accountEdit.getText()
                            .toString())) {
                        ToastUtil.show("请输入银行卡号");
                    } else if (StringUtil.isEmpty(bankView.getText()
                            .toString())) {
                        ToastUtil.show("请选择银行");
                    } else if (StringUtil.isEmpty(subBankEdit.getText()
                            .toString())) {
                        ToastUtil.show("支行不能为空");
                    } else if (accountEdit.getText().toString().length() > 15
                            && accountEdit.getText().toString().length() < 20) {
                        performRequest(2);
                    } else {
                        ToastUtil.show("银行卡号输入错误，请重新输入");
                    }
                } else {
                    // 验证密码
                    DialogUtil.showPasswordDialog(this, new BankPasswordDialogCallback(this));
                }
                break;
            case R.id.rl_bank:
                // The chosen bank comes back in onActivityResult under chooseBankRequestCode.
                intent = new Intent(this, ChooseBankActivity.class);
                startActivityForResult(intent, chooseBankRequestCode);
            default:
                break;
        }
    }

    /**
     * EditingBankAccountHandler gets the query reply under tag 111 and the save reply under tag 0.
     */
    Handler handler = new EditingBankAccountHandler(this);

    // 验证密码
    private boolean validatePassword(String pwdCode) {
        String error = null;
        // The first failing rule wins: "12345" fails on length, and "abc 1234" passes length and
        // fails on the space.
        if (StringUtil.isEmpty(pwdCode)) {
            error = "登录密码不能为空";
        } else if (pwdCode.length() < 6) {
            error = "登录密码输入错误";
        } else if (StringUtil.containsChinese(pwdCode)) {
            error = "密码不能包含中文";
        } else if (pwdCode.contains(" ")) {
            error = "密码不能包含空格";
        }
        if (error != null) {
            ToastUtil.show(error);
        }
        return error == null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case chooseBankRequestCode:
                // A cancelled chooser leaves both the bank name and accountIdentify unchanged.
                if (resultCode == RESULT_OK) {
                    Serializable ser = null;
                    // Without data, or without an EXTRA_DATA entry, the bank name and
                    // accountIdentify stay as they were.
                    if (data != null) {
                        ser = data.getSerializableExtra("EXTRA_DATA");
                        if (ser != null) {
                            // The cast expects a PaymentAccountType under EXTRA_DATA; any other
                            // Serializable type would throw ClassCastException.
                            bankView.setText(((PaymentAccountType) ser).getName());
                            accountIdentify = ((PaymentAccountType) ser)
                                    .getAccountIdentify();
                        }
                    }

                }
            default:
                break;
        }
    }

    private final int secondRequestCode = 4097;

    private void performRequest(int what) {
        switch (what) {
            case 1:
                HandlerUtil.showLoadingDialog(this);
                // Tag 111 with accountType 1 asks for the bank-type accounts.
                WithdrawApi.queryPaymentAccounts(this, handler, 111, accountType);
                break;
            case 2:
                HandlerUtil.showProgressDialog(this);
                // Sends accountIdentify from the chooser, the bank name as shown in bankView, the
                // card number as typed, the doctor's name and the sub-branch.
                WithdrawApi.savePaymentAccount(this, handler, 0,  paymentAccountId, accountType,
                        accountIdentify, bankView.getText().toString(), accountEdit
                                .getText().toString(),
                        UserManager.getInstance().getUserInfo().getDoctorname(), subBankEdit
                                .getText().toString());
                break;
            default:
                break;
        }
    }

}
