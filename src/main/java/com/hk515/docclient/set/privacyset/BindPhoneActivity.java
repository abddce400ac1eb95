/*
 * Shows the phone binding screen and sends bind and bound-check requests to the server. onCreate
 * reads the stored user's phone, sets isBound from it, and updateBindState then switches the
 * title, right button and phone field between a locked view of the current number and an empty
 * editable field for a new one. The click listeners and text watcher set up in initViews are each
 * built with this activity. bindPhone and checkPhoneBound post the shared phone and validateCode
 * fields, so those must hold the wanted values before either call. CodeCountDownTimer keeps the
 * get-code button blocked while it counts down.
 */
package com.hk515.docclient.set.privacyset;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.UserManager;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定设置
 */
public class BindPhoneActivity extends BaseActivity {

    // ================================================================
    // Fields
    // ================================================================
    private final int requestCode = 102;

    private TextView phoneLabel;
    EditText phoneEdit;
    EditText codeEdit;
    private Button getCodeButton;
    String phone;
    String validateCode;
    /**
     * Selects the layout updateBindState applies: true gives the empty, editable new-number form,
     * false the read-only current number.
     */
    boolean isBound = false;

    CodeCountDownTimer countDownTimer;
    Handler handler = new BindPhoneHandler(this);

    // ================================================================
    // Methods for/from SuperClass/Interfaces
    // ================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setPageCode("SZ1820");
        initViews();

        // The number comes from the locally stored user, not from a server call.
        phone = UserManager.getInstance(getApplicationContext()).getUser().getPhone();

        // An empty stored phone sets isBound to true, so the new-number form is shown; any other
        // value keeps the read-only view.
        if (StringUtils.isEmpty(phone)) {
            isBound = true;
        }

        // Must run after initViews, because it writes to phoneLabel and phoneEdit, which are
        // looked up there.
        updateBindState();
    }

    // ================================================================
    // Methods
    // ================================================================

    /**
     * 初始化控件
     */
    public void initViews() {
        phoneLabel = (TextView) findViewById(R.id.txt_phone);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);

        // 60000 ms total with 1000 ms ticks. The timer is only created here, not started.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        rightButton.setOnClickListener(new BindPhoneConfirmListener(this));

        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
    }

    /**
     * 更新绑定状态
     */
    public void updateBindState() {
        if (isBound) {
            setTitleText("重新绑定手机");
            setRightButtonText(R.string.bind);
            phoneLabel.setText("新手机号");
            phoneEdit.setText("");
            phoneEdit.setEnabled(true);
            phoneEdit.requestFocus();
            // Clearing validateCode stops an earlier code from being sent by bindPhone along with
            // a new number.
            validateCode = "";
        } else {
            setTitleText("手机绑定设置");
            setRightButtonText(R.string.unbind);
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
        }
    }

    /**
     * Sends phone as InputValue and validateCode as ValidateCode; BindPhoneCallback, built with
     * this activity, gets the reply. A JSONException from put is swallowed and the request is
     * still posted.
     */
    protected void bindPhone() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("InputValue", phone);
            jobj.put("ValidateCode", validateCode);
        } catch (JSONException e) {
        }

        HttpHelper.post(this, jobj, "api/DoctorUser/UserBindPhone", new BindPhoneCallback(this));
    }

    /**
     * 检查手机是否被绑定
     */
    final void checkPhoneBound() {
        // Sends only the phone field; CheckPhoneCallback handles the answer.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("InputValue", phone);
        } catch (JSONException e) {
        }

        HttpHelper.post(this, jobj, "api/DoctorUser/CheckPhoneIsBind", new CheckPhoneCallback(this));
    }

    // ================================================================
    // Inner Class
    // ================================================================

    /**
     * 验证码倒计时器
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable again so another code can be
            // requested.
            getCodeButton.setText("点击获取");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button blocked for the whole countdown. Integer
            // division floors the seconds: 45999 ms left shows 剩余45秒.
            getCodeButton.setClickable(false);
            getCodeButton.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }

    }

}
