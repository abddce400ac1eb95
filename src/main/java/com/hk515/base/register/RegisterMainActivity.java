/*
 * Registration screen with phone number, SMS code and password. Requesting a code records the
 * phone in sentPhone and sends the request. RegisterHandler then stores the returned code and
 * starts the countdown, or clears sentPhone on failure. Registering validates the inputs,
 * including that the phone still matches sentPhone, then sends the request; RegisterHandler logs
 * in and moves on to profile completion. The views, strings and handler are package-visible
 * because the helper classes in this package read and write them directly.
 */
package com.hk515.base.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DropDownTip;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StationaryWebActivity;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.chatdb.InputRecordDao;

/**
 * 注册页：手机号、短信验证码和密码注册，成功后进入完善资料页
 */

public class RegisterMainActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Assigned by RegisterHandler when a code is sent, holding the running countdown.
     */
    CountDownTimer countDownTimer;


    EditText phoneEdit;
    ImageView phoneClearButton;
    EditText validateCodeEdit;
    EditText passwordEdit;
    Button getCodeButton;
    Button registerButton;
    private CheckBox termsCheckBox;
    private TextView termsText;
    TextView welcomeText;
    LinearLayout termsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_main);
        setHandler(handler);
        setPageName("yk4800");
        initPage();
    }

    private void initPage() {
        initViews();
        TopBarUtils.createTopbarForActivity(this).setTitle("注册");

        // The terms checkbox starts checked.
        termsCheckBox.setChecked(true);

        // Message 5, delivered after 300 ms, clears the phone field and opens the keyboard on it.
        handler.sendEmptyMessageDelayed(5, 300);
    }


    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        phoneClearButton = (ImageView) findViewById(R.id.btn_phone_remove);
        validateCodeEdit = (EditText) findViewById(R.id.edit_validate_code);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        getCodeButton = (Button) findViewById(R.id.btn_get_validate_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        termsText = (TextView) findViewById(R.id.text_terms);
        termsCheckBox = (CheckBox) findViewById(R.id.checkbox_terms);
        welcomeText = (TextView) findViewById(R.id.text_welcome);
        termsLayout = (LinearLayout) findViewById(R.id.ll_terms);
        AppUtils.setClickListeners(this, new View[]{getCodeButton, registerButton, phoneClearButton, termsText});
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        // Focus changes on the password field move the welcome text and terms row through
        // FocusPaddingListener.
        passwordEdit.setOnFocusChangeListener(new FocusPaddingListener(this));
    }

    private boolean checkPhone() {

        String errorMsg = null;
        // Dashes are removed before checking, the same way the phone is read when requesting a
        // code and when registering.
        String phoneNo = phoneEdit.getText().toString().replaceAll("-", "");

        if (TextUtils.isEmpty(phoneNo)) {

            errorMsg = "手机号不能为空";
            AppUtils.clearAndShowInput(this, phoneEdit);
        } else if (!StringUtils.isMobileNumber(phoneNo)) {

            errorMsg = "手机号码格式错误，请重新输入";
            AppUtils.clearAndShowInput(this, phoneEdit);
        }

        if (errorMsg != null) {
            ToastUtils.showToast(errorMsg);
        }

        return errorMsg == null;
    }

    /**
     * Checks stop at the first failure, in this order: phone empty, phone format, code empty,
     * password empty, length outside 6 to 16 per isLengthOutOfRange, spaces, Chinese characters,
     * phone differing from sentPhone, terms unchecked.
     */
    private boolean checkRegisterInput() {
        String errorMsg = null;
        String phoneNo = phoneEdit.getText().toString().replaceAll("-", "");
        // The code is trimmed but the password is not, so spaces in the password are caught below.
        String validateCode = validateCodeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(phoneNo)) {
            errorMsg = "手机号不能为空";
            AppUtils.clearAndShowInput(this, phoneEdit);
        } else if (!StringUtils.isMobileNumber(phoneNo)) {

            errorMsg = "手机号码格式错误，请重新输入";
            AppUtils.showSoftInput(this, phoneEdit);
        } else if (StringUtils.isEmpty(validateCode)) {

            errorMsg = "验证码不能为空";
            AppUtils.clearAndShowInput(this, validateCodeEdit);
        } else if (StringUtils.isEmpty(password)) {

            errorMsg = "密码不能为空";
            AppUtils.showSoftInput(this, passwordEdit);
        } else if (StringUtils.isLengthOutOfRange(password, 6, 16)) {
            errorMsg = "请输入6-16个字符的密码";
            AppUtils.showSoftInput(this, passwordEdit);
        } else if (password.contains(" ")) {
            errorMsg = "密码不能包含空格";
            AppUtils.clearAndShowInput(this, passwordEdit);
        } else if (StringUtils.containsChinese(password)) {

            errorMsg = "密码不能包含中文";
            AppUtils.clearAndShowInput(this, passwordEdit);
        } else if (!phoneNo.equals(sentPhone)) {
            // sentPhone holds the number the last code was requested for and is emptied if that
            // request failed, so editing the phone after requesting a code blocks registration.
            errorMsg = "当前手机号码与验证号码不匹配";
        } else if (!termsCheckBox.isChecked()) {
            errorMsg = "请同意并勾选隐私协议";
            AppUtils.hideSoftInput(this);
        }

        if (errorMsg != null) {
            ToastUtils.showToast(errorMsg);
        }

        return errorMsg == null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_register:
                if (checkRegisterInput()) {
                    // RegisterHandler re-enables the button when it handles message 103.
                    v.setClickable(false);
                    RequestHelper.showPopLoading(this, "");
                    // Kept for RegisterHandler, which uses it for login and the saved login
                    // record.
                    phoneNumber = phoneEdit.getText().toString().replaceAll("-", "");
                    RegisterRequests.registerDoctor(this, handler, phoneNumber
                            , passwordEdit.getText().toString()
                            , validateCodeEdit.getText().toString().trim());

                }
                break;
            case R.id.btn_phone_remove:
                phoneEdit.setText("");
                break;
            case R.id.btn_get_validate_code:

                if (checkPhone()) {
                    requestValidateCode();

                    AppUtils.hideSoftInput(this);

                }
                break;

            case R.id.text_terms:
                Intent intent = new Intent(this, StationaryWebActivity.class);
                intent.putExtra(StationaryWebActivity.titleExtraKey, "使用条款及隐私政策");
                intent.putExtra("EXTRA_DATA", "http://promo.example/appweb/terms.html");
                startActivity(intent);
                break;

            // Focuses the code field after 200 ms through message 4, then removes this listener
            // from the clicked view, so later clicks do nothing.
            case R.id.btn_ok:
                handler.sendEmptyMessageDelayed(4, 200);
                v.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    /**
     * Message what for the send-code response, matched in RegisterHandler.
     */
    static final int REQUEST_PHONE_CHECK = 445;
    private final int REQUEST_VALIDATE_CODE = 4;
    private final int REQUEST_REGISTER = 5;
    /**
     * Phone captured when registration is submitted.
     */
    String phoneNumber = "";
    /**
     * Code returned by the send-code request; SmsCallback may copy it into the code field.
     */
    String verifyCode = "";
    /**
     * Phone the last code was requested for; set when the request is made and cleared if it fails.
     */
    String sentPhone = "";

    Handler handler = new RegisterHandler(this);

    //获取验证码
    private void requestValidateCode() {
        RequestHelper.showPopLoading(this);
        // Recorded before the request, so that checkRegisterInput compares the current phone
        // against this number.
        sentPhone = phoneEdit.getText().toString().replaceAll("-", "");

        RegisterRequests.sendCaptcha(this, handler, REQUEST_PHONE_CHECK, sentPhone, 1);
    }


    /**
     * Saves the phone as a login drop-down entry for LoginActivity, deleting any existing entry
     * for that phone first. Each step catches its own exception, so a failed delete still attempts
     * the insert. An empty phone does nothing.
     */
    final void saveLoginRecord(String phone) {

        if (!StringUtils.isEmpty(phone)) {
            try {
                InputRecordDao.deleteInputRecord(LoginActivity.class.getSimpleName(),
                        phone);
            } catch (Exception e) {
                LogUtils.logException(e);
            }

            try {
                String record = phone;
                // Unless loginMode is 2, the record is the phone, then '&', then the password
                // field's text.
                if (AppConfig.loginMode != 2)
                    record += (
                            "&" + passwordEdit.getText()
                                    .toString());//密码作为分隔另存本地

                InputRecordDao.insert(new DropDownTip("", LoginActivity.class.getSimpleName(), record));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

}
