/*
 * Shows the logged-in doctor's Alipay account in masked form and lets them change it once a
 * password check succeeds. onCreate fills the screen from intent extras, then requestData(1)
 * starts a query whose reply goes to the handler under code 111. While verified is false, the
 * top-right action opens the password dialog. Once it is true, the same action checks that the
 * entered account is a mobile number or an email address, and sends the update under code 0. Any
 * edit to the account field relabels that action to 保存.
 */
package com.hk515.mine.my_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;

public class EditingAlipayActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private final int requestCode = 102;

    /**
     * Sent as the payment type in the update; it starts empty and this class never assigns it.
     */
    String paymentType = "";
    String paymentAccountId = "";
    /**
     * Account type sent with the update. loadType below is the type used by the info query.
     */
    int accountType = 2;
    private Button saveButton;
    private TextView nameText;
    ImageView removeImage;
    EditText accountEdit;
    int loadType = 2;
    String resultAccount;
    boolean pending = false;
    boolean verified;
    private final int pickRequestCode = 0x1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addalipayaccount);
        // The handler field is set by its initializer when the object is constructed, so it is
        // already non-null here.
        setHandler(handler);
        setPageName("yk4523");
        initData();
        if (UserManager.getInstance().isLoggedIn()) {
            // The name is shown only for a logged-in user, with the suffix (不可修改) to mark it as
            // read-only.
            nameText.setText(UserManager.getInstance().getUser().getName() + "(不可修改)");
        }
        requestData(1);
    }

    Handler handler = new EditingAlipayHandler(this);

    private void initData() {
        initViews();
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("编辑支付宝账号")
                .setRightText("编辑", this);

        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // The launching intent must carry extras; DoctorPaymentAccountId becomes the id sent with
        // the update.
        paymentAccountId = bundle.getString("DoctorPaymentAccountId");
        resultAccount = bundle.getString("result");
        // The field shows the masked account, so unless it is retyped, the masked text is what
        // gets validated and sent.
        if (!StringUtils.isEmpty(resultAccount))
            accountEdit.setText(StringUtils.maskAlipayAccount(resultAccount));

        // The watcher is attached after the initial setText, so filling the field does not relabel
        // the top-right action.
        accountEdit.addTextChangedListener(this);

    }

    private void initViews() {
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setVisibility(View.GONE);
        nameText = (TextView) findViewById(R.id.tv_name);
        removeImage = (ImageView) findViewById(R.id.img_remove);
        accountEdit = (EditText) findViewById(R.id.et_account);
        removeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_right:
                // verified is not set in this class; until it is true, every tap opens the
                // password dialog instead of saving.
                if (!verified) {
                    DialogHelper.showPasswordDialog(this, new EditingAlipayPasswordCallback(this));
                } else {
                    removeImage.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(accountEdit.getText().toString())) {
                        ToastUtils.showToast("请输入支付宝账号");
                        break;
                    } else if (StringUtils.isMobileNumber(accountEdit.getText().toString()) || StringUtils.isEmail(accountEdit.getText().toString())) {
                        requestData(2);
                        break;
                    } else {
                        ToastUtils.showToast("请输入正确的支付宝账号");
                        break;
                    }
                }
                break;
            case R.id.img_remove:
                accountEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure is toasted. For example, "12345" fails the length
     * check, and "abc 123" passes the length and Chinese checks but fails on the space. Returns
     * true only when no check fails.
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

    private void requestData(int type) {
        switch (type) {
            case 1:
                RequestHelper.showLoadingForLoadLayout(this);
                DoctorPaymentAccountApi.queryBankInfoList(EditingAlipayActivity.this, handler, 111, loadType);
                break;
            case 2:
                RequestHelper.showPopLoading(EditingAlipayActivity.this);
                // Further taps on the top-right action are blocked while the update is in flight;
                // nothing in this class makes it clickable again.
                findViewById(R.id.top_right).setClickable(false);
                // The bank-name and branch arguments are null for an Alipay account; the holder
                // name comes from the logged-in user.
                DoctorPaymentAccountApi.updateDoctorPaymentAccount(EditingAlipayActivity.this, handler, 0, paymentAccountId,
                        accountType, paymentType, null, accountEdit.getText().toString(), UserManager.getInstance().getUser().getName(), null);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An Editable's length is never negative, so every edit, even clearing the field, swaps
        // the right label to 保存.
        if (editable.length() >= 0) {
            TopBarUtils.createTopbarForActivity(this)
                    .setRightText("保存", this);
        }
    }

}
