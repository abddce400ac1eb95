/*
 * Screen where the user sets withdrawal credentials: an ID card number, prefilled from
 * EXTRA_ID_CARD, and a withdrawal password. Commit validates the ID card first and checks the
 * password only if the ID card passes. It then sends both through
 * DoctorPaymentAccountApi.updateDrawCashPassword with message code 0, and
 * WithdrawalCredentialsHandler handles the reply.
 */
package com.hk515.mine.my_wallet;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;

public class WithdrawalCredentialsActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.et_Id_card)
    EditText et_Id_card;
    @Bind(R.id.et_withdrawal_password)
    EditText et_withdrawal_password;
    private Handler handler = new WithdrawalCredentialsHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_credentials);
        ButterKnife.bind(this);
        setPageName("yk4540");
        initView();
    }

    private void initView() {
        TopBarUtils.createTopbarForActivity(this).setTitle("设置提现凭证");
        et_Id_card.setText(getIntent().getStringExtra("EXTRA_ID_CARD"));
    }

    private boolean validateIdCard() {
        String msg = null;
        String idCard = et_Id_card.getText().toString();
        // ID card checks, in order: empty, then format, then Chinese characters; the first failure
        // shows the keyboard on the field and its message is toasted.
        if (TextUtils.isEmpty(idCard)) {
            msg = "身份证号不能为空";
            AppUtils.showSoftInput(this, et_Id_card);
        } else if (!StringUtils.isValidIdCard(idCard)) {
            msg = "请输入正确的身份证格式";
            AppUtils.showSoftInput(this, et_Id_card);
        } else if (StringUtils.containsChinese(idCard)) {
            msg = "身份证号码不能包含中文";
            AppUtils.showSoftInput(this, et_Id_card);
        }

        if (msg != null) {
            ToastUtils.showToast(msg);
            return false;
        }
        return true;
    }

    private boolean validatePassword() {
        String msg = null;
        String password = et_withdrawal_password.getText().toString();
        // Password rules, in order: not empty, length within 6 to 16 as isLengthOutOfRange
        // decides, different from the login password, and no Chinese characters.
        if (TextUtils.isEmpty(password)) {
            msg = "请设置密码";
            AppUtils.showSoftInput(this, et_withdrawal_password);
        } else if (StringUtils.isEmpty(password) || StringUtils.isLengthOutOfRange(password, 6, 16)) {
            msg = "请输入6-16个字符";
            AppUtils.showSoftInput(this, et_withdrawal_password);
        } else if (password.equals(UserManager.getInstance().getUser().getPassword())) {
            msg = "提现密码不能与登录密码一致";
            AppUtils.showSoftInput(this, et_withdrawal_password);
        } else if (StringUtils.containsChinese(password)) {
            msg = "密码不能包含中文";
            // This failure calls clearAndShowInput, while the other password failures call
            // showSoftInput.
            AppUtils.clearAndShowInput(this, et_withdrawal_password);
        }

        if (msg != null) {
            ToastUtils.showToast(msg);
            return false;
        }
        return true;
    }

    @Override
    @OnClick(R.id.btn_commit)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // && short-circuits, so when both fields are wrong only the ID card message is
                // shown.
                if (validateIdCard() && validatePassword()) {
                    submitCredentials();
                }
                break;
            default:
                break;
        }
    }

    private void submitCredentials() {
        RequestHelper.showPopLoading(this, "提交中");
        // Message code 0 is the case that WithdrawalCredentialsHandler handles.
        DoctorPaymentAccountApi.updateDrawCashPassword(this, handler, 0, null, et_withdrawal_password.getText().toString(), et_Id_card.getText().toString());
    }

}
