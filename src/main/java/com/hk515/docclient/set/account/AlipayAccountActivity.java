/*
 * Lets the user view and save an Alipay account. onCreate builds the views and at once requests
 * the stored Alipay info, handing the response to a callback that holds this activity. The confirm
 * button reaches submit through AlipaySubmitListener. submit validates the account text and posts
 * it together with realName.
 */
package com.hk515.docclient.set.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：账户管理-支付宝账户信息
 */
public class AlipayAccountActivity extends BaseActivity {

    EditText accountEdit;
    EditText nameEdit;

    /**
     * Sent as RealName on save; submit does not read the text of nameEdit.
     */
    String realName;
    String alipayName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_account);
        setPageCode("SZ1720");
        initView();
        loadData();
    }


    public void initView() {
        setTitleText("支付宝");
        setRightButtonText(R.string.confirm);

        accountEdit = (EditText) findViewById(R.id.edt_alipay_account);
        nameEdit = (EditText) findViewById(R.id.edt_user_name);

        rightButton.setOnClickListener(new AlipaySubmitListener(this));
    }


    protected void loadData() {
        HttpHelper.request(this, new JSONObject(), "DoctorCommon/GetAliPayInfo", new AlipayInfoCallback(
                this));
    }

    protected void submit() {
        String msg = null;
        String account = accountEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            msg = "请输入支付宝帐号";
        }

        // Runs even when the first check has already set a message. For input that fails both
        // checks, the format message wins because it is assigned last.
        if (StringUtils.isInvalidFormat(account) || account.contains(" ")) {
            msg = "支付宝帐号 格式不正确";
        }

        if (msg != null) {
            ToastUtils.showToast(msg);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("AliPayAccount", account);
                // JSONObject.put with a null value removes the key, so a null realName leaves
                // RealName out of the request.
                json.put("RealName", realName);
            } catch (JSONException e) {
            }
            // Disabled before sending, so further taps cannot start another save while this one is
            // pending.
            rightButton.setClickable(false);
            HttpHelper.requestWithErrorHandler(this, json, "DoctorCommon/SaveAliPayInfo",
                    new AlipaySaveSuccessCallback(this), new AlipaySaveErrorCallback(this));
        }
    }
}
