/*
 * Lets a signed-in doctor view and replace the Alipay account that income is paid to, after a
 * local password check. onCreate reads the account id and current account from the intent, shows
 * the account masked, and asks the server for the stored account; EditingAlipayHandler receives
 * the replies through the shared handler. The title bar's right button drives the flow: while
 * verified is false it opens a password dialog whose callback reaches validatePassword through
 * checkPassword, and once verified is true it checks the typed account and sends the save request.
 */
package com.hk515.mine.my_income;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.DialogUtil;
import com.hk515.utils.HandlerUtil;
import com.hk515.utils.StringUtil;
import com.hk515.utils.ToastUtil;
import com.hk515.utils.TitleBarUtil;
import com.hk515.utils.UserManager;

public class EditingAlipayActivity extends BaseActivity implements
        TextWatcher, OnClickListener {
    // 请求码
    private final int requestCode = 102;
    private TextView nameView;
    private Button saveButton;
    ImageView removeImage;
    EditText accountEdit;

    /**
     * Stays empty in this class; it is sent in the slot where the bank screen passes the chosen
     * bank's identifier.
     */
    String bankKey = "";
    String paymentAccountId = "";
    String accountResult;
    // 支付方式
    int payType = 2;
    /**
     * Type 2 goes to queryPaymentAccount in onCreate, and payType carries the same value 2 into
     * the save.
     */
    int queryType = 2;
    /**
     * Only read in onClick. While false, the right button asks for the password instead of saving.
     * This class never assigns it.
     */
    boolean verified;
    boolean needsRefresh = false;

    // 供外部的回调类校验密码
    static boolean checkPassword(EditingAlipayActivity activity, String password) {
        // Static bridge so AlipayPasswordDialogCallback, a separate class, can run the private
        // validatePassword; it returns true only when no rule failed.
        return activity.validatePassword(password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addalipayaccount);
        // The handler already exists here because field initializers run before onCreate.
        setHandler(handler);
        setPageCode("yk4523");
        initData();
        if (UserManager.getInstance().isLogin()) {
            // The name is filled only when logged in, with a suffix marking it as fixed; otherwise
            // the view keeps its layout text.
            nameView.setText(UserManager.getInstance().getUserInfo().getDoctorname()
                    + "(不可修改)");
        }
        performRequest(1);
    }

    private void initData() {
        findViews();
        TitleBarUtil.setRightButton(this, "编辑", this);
        TitleBarUtil.setTitle(this, "编辑支付宝账号");

        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        paymentAccountId = bundle.getString("DoctorPaymentAccountId");
        accountResult = bundle.getString("result");

        if (!StringUtil.isEmpty(accountResult)) {
            // The box starts with the output of StringUtil.maskAccount, not the raw account, so
            // onClick validates the masked text unless the user retypes it.
            accountEdit.setText(StringUtil.maskAccount(accountResult));
        }

        // Registered after the initial setText, so filling in the masked account does not fire
        // afterTextChanged and the right button keeps its 编辑 label until the user edits.
        accountEdit.addTextChangedListener(this);
    }

    private void findViews() {
        saveButton = (Button) findViewById(R.id.btn_save);
        // Hidden, because saving goes through the title bar's right button.
        saveButton.setVisibility(View.GONE);
        nameView = (TextView) findViewById(R.id.tv_name);
        removeImage = (ImageView) findViewById(R.id.img_remove);
        accountEdit = (EditText) findViewById(R.id.et_account);
        removeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_right:
                if (verified) {
                    removeImage.setVisibility(View.VISIBLE);
                    // Checks run in order: empty, then mobile number or email. Only text passing
                    // StringUtil.isMobileNumber or isEmail reaches performRequest(2).
                    if (StringUtil.isEmpty(accountEdit.getText()
                            .toString())) {
                        ToastUtil.show("请输入支付宝账号");
                    } else if (StringUtil.isMobileNumber(accountEdit
                            .getText().toString())
                            || StringUtil.isEmail(accountEdit.getText()
                            .toString())) {
                        performRequest(2);
                    } else {
                        ToastUtil.show("请输入正确的支付宝账号");
                    }
                } else {
                    DialogUtil.showPasswordDialog(this, new AlipayPasswordDialogCallback(this));
                }
                break;
            case R.id.img_remove:
                // Clearing the box is a text change too, so afterTextChanged runs.
                accountEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * EditingAlipayHandler gets the results of both requests, tagged 111 for the query and 0 for
     * the save.
     */
    Handler handler = new EditingAlipayHandler(this);

    // 验证密码
    private boolean validatePassword(String pwdCode) {
        String error = null;
        // Checks stop at the first failure, so only one toast shows. For example, "ab c" has 4
        // characters and reports the length message, not the space one, while "abc 1234" passes
        // the length check and reports the space.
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

    private void performRequest(int what) {
        switch (what) {
            case 1:
                HandlerUtil.showLoadingDialog(this);
                // Tag 111 and queryType 2 identify this lookup in the reply.
                WithdrawApi.queryPaymentAccount(this, handler, 111, queryType);
                break;
            case 2:
                HandlerUtil.showProgressDialog(this);
                // Blocks further taps on the right button while the save request is out.
                findViewById(R.id.top_right).setClickable(false);
                // Sends the typed account and the doctor's name. The empty bankKey and two nulls
                // sit where the bank screen sends the bank identifier, bank name and sub-branch.
                WithdrawApi.savePaymentAccount(this, handler, 0, paymentAccountId, payType,
                        bankKey, null, accountEdit.getText().toString(), UserManager
                        .getInstance().getUserInfo().getDoctorname(), null);
                break;
            default:
                break;
        }
    }

    private final int secondRequestCode = 4097;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable edt) {
        if (edt.length() >= 0) {
            TitleBarUtil.setRightButton(this, "保存", this);
        }
    }

}
