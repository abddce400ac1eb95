/*
 * Lets the user change the withdrawal password by entering the old password and the new one twice.
 * A commit tap runs checkInput; only when it returns true does submit send all three values to the
 * server, with the reply delivered to the handler under requestCode. ButterKnife binds the fields
 * and the commit click, so ButterKnife.bind must follow setContentView.
 */
package com.hk515.mine.my_wallet;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class ModifyWithDrawPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_oldpassword)
    EditText et_oldpassword;
    @Bind(R.id.et_newpassword)
    EditText et_newpassword;
    @Bind(R.id.et_newagainpassword)
    EditText et_newagainpassword;
    @Bind(R.id.btn_commit)
    Button btn_commit;

    /**
     * 0x12d is 301 in decimal; it is passed to the update call to tag the handler's reply.
     */
    static final int requestCode = 0x12d;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_withdraw_password);
        ButterKnife.bind(this);
        setPageName("yk4550");
        initView();
    }

    private void initView() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("修改提现密码");
    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        String errorMsg = null;
        String oldPassword = et_oldpassword.getText().toString();//上次密码
        String newPassword = et_newpassword.getText().toString();//新密码
        String newPasswordAgain = et_newagainpassword.getText().toString();//再次输入密码
        if (TextUtils.isEmpty(oldPassword)) {
            errorMsg = "请输入旧密码";
            // Each failing check clears the offending field and returns input focus to it, using
            // AppUtils.
            AppUtils.clearAndShowInput(this, et_oldpassword);
        } else if (StringUtils.isEmpty(newPassword)) {
            errorMsg = "请输入新密码";
            AppUtils.clearAndShowInput(this, et_newpassword);
        } else if (!newPasswordAgain.equals(newPassword)) {
            errorMsg = "两次密码不一致";
            AppUtils.clearAndShowInput(this, et_newagainpassword);
        } else if (StringUtils.isEmpty(newPassword) || StringUtils.isLengthOutOfRange(newPassword, 6, 16)) {
            errorMsg = "请输入6-16个字符的密码";
            AppUtils.clearAndShowInput(this, et_newpassword);
        } else if (StringUtils.containsChinese(newPassword)) {
            errorMsg = "密码不能包含中文";
            AppUtils.clearAndShowInput(this, et_newpassword);
        } else if (newPassword.equals(oldPassword)) {
            finish();
            return false;
        }
        if (null != errorMsg) {
            ToastUtils.showToast(errorMsg);
        }
        return null == errorMsg;
    }

    /**
     * The generated binder routes taps on btn_commit to this method.
     */
    @OnClick({R.id.btn_commit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                if (checkInput()) {
                    submit();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 提交
     */
    private void submit() {
        RequestHelper.showPopLoading(this);
        // The button stays unclickable while the request is pending; this class never makes it
        // clickable again.
        btn_commit.setClickable(false);
        DoctorPaymentAccountApi.updateDrawCashPassword(this, handler, requestCode, et_oldpassword.getText().toString(), et_newpassword.getText().toString(), et_newagainpassword.getText().toString());
    }

    /**
     * Created when the object is constructed, so it exists before submit can be called.
     */
    private Handler handler = new ModifyWithDrawPasswordHandler(this);
}
