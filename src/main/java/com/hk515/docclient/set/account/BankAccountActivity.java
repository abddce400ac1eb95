/*
 * Lets the user view and save bank account details. onCreate builds the form, shows a progress
 * indicator and requests the stored bank info, using separate success and error callbacks that
 * receive this activity. The confirm button calls submit through BankSubmitListener. submit checks
 * the fields in a fixed order and shows the first problem as a toast. If every check passes, it
 * posts the bank name, card number, ID number, phone and realName.
 */
package com.hk515.docclient.set.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.DimenUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：账户管理-银行账户信息
 */
public class BankAccountActivity extends BaseActivity {

    EditText bankNameEdit;
    EditText nameEdit;
    EditText cardNumberEdit;
    EditText identityEdit;
    EditText phoneEdit;

    /**
     * Sent as RealName with the other fields; submit does not read the text of nameEdit.
     */
    String realName;
    String bankNameText;
    String cardNumberText;
    String identityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account);
        setPageCode("SZ1710");
        initView();
        // Shown before the request starts, so the indicator covers the whole load.
        HttpHelper.showProgress(this);
        loadData();
    }

    public void initView() {
        setTitleText("银行账户资料");
        setRightButtonText(R.string.confirm);


        bankNameEdit = (EditText) findViewById(R.id.edt_bank_name);
        nameEdit = (EditText) findViewById(R.id.edt_user_name);
        cardNumberEdit = (EditText) findViewById(R.id.edt_bank_account);
        identityEdit = (EditText) findViewById(R.id.edt_identity);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);

        rightButton.setOnClickListener(new BankSubmitListener(this));


    }

    protected void loadData() {

        HttpHelper.requestWithErrorHandler(this, new JSONObject(), "DoctorCommon/GetBankInfo", new BankInfoSuccessCallback(
                this), new BankInfoErrorCallback(this));
    }

    protected void submit() {

        String msg = null;
        String bankCardNumber, bankName;
        bankName = bankNameEdit.getText().toString();
        bankCardNumber = cardNumberEdit.getText().toString();
        String identity = identityEdit.getText().toString();
        String phone = phoneEdit.getText().toString();

        // The else-if chain stops at the first failure. With an empty bank name and a bad phone
        // number, only the bank name prompt appears.
        if (TextUtils.isEmpty(bankName)) {
            msg = "请输入开户行";
        } else if (StringUtils.isBlank(bankCardNumber)) {
            msg = "请输入银行账号";
        } else if (StringUtils.isBlank(identity)) {
            msg = "请输入身份证号码";
        } else if (!StringUtils.isIdCardNumber(identity)) {
            msg = "身份证号码格式不正确";
        } else if (StringUtils.isBlank(phone)) {
            msg = "手机号码未填写";
        } else if (!StringUtils.isMobileNumber(phone)) {
            msg = "请输入正确的手机号";
        }


        if (msg != null) {
            ToastUtils.showToast(msg);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("BankName", bankName);
                json.put("BankCardNumber", bankCardNumber);
                json.put("CertificateNumber", identity);
                json.put("Phone", phone);

                // A null realName makes put drop the RealName key from the request.
                json.put("RealName", realName);
            } catch (JSONException e) {
            }
            // Blocks repeated taps while the save request is pending.
            rightButton.setClickable(false);
            HttpHelper.requestWithErrorHandler(this, json, "DoctorCommon/SaveBankInfo", new BankSaveSuccessCallback(
                    this), new BankSaveErrorCallback(this));
        }
    }

    private void setEditEnabled(boolean enabled) {
        DimenUtil.setEditable(this, bankNameEdit, enabled);
        DimenUtil.setEditable(this, cardNumberEdit, enabled);
        DimenUtil.setEditable(this, identityEdit, enabled);
        DimenUtil.setEditable(this, phoneEdit, enabled);
    }
}
