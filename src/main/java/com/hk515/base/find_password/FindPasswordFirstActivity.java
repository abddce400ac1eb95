/*
 * First step of password recovery: the user enters a phone number, requests an SMS captcha, types
 * the code and submits it for validation. Clicks pass through checkPhone or checkNextStep to
 * PasswordRequests, whose callbacks post results to FirstActivityHandler. That handler reads and
 * updates this activity's package-visible fields: phoneEdit, captchaEdit, captchaId,
 * countDownTimer and validateCodeText. A successful validation opens FindPasswordSecondActivity
 * for a result, and a RESULT_OK from it makes this activity finish with RESULT_OK too.
 */
package com.hk515.base.find_password;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

public class FindPasswordFirstActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * The request codes double as Message.what values: the callbacks built with them post results
     * that FirstActivityHandler switches on. The two message codes are local delayed messages that
     * only open the soft keyboard.
     */
    static final int captchaRequestCode = 5, resetRequestCode = 6;
    static final int captchaMessageCode = 4, phoneFilterMessageCode = 701;
    /**
     * Passed to startActivityForResult by FirstActivityHandler and matched again in
     * onActivityResult.
     */
    static final int secondActivityRequestCode = 369;
    TextView validateCodeText;
    EditText phoneEdit, captchaEdit;
    private TextView tipText;
    private Button nextButton;
    /**
     * Replaced by a new CaptchaCountDownTimer on each successful send and null before the first
     * one, hence the null checks before cancel.
     */
    CountDownTimer countDownTimer;
    /**
     * Holds the ReturnData string of the last successful captcha send; CaptchaDialogListener may
     * copy it into captchaEdit.
     */
    String captchaId = "";
    View clearIcon;
    
    /**
     * Created during field initialisation so it already exists when initData posts
     * phoneFilterMessageCode to it.
     */
    Handler handler = new FirstActivityHandler(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        setHandler(handler);
        setPageName("");
        initData();
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Coming back to this screen resets the captcha state, so a fresh code must be requested.
        // CountDownTimer.cancel does not call onFinish, which is why the label and clickability
        // are restored by hand here.
        captchaId = "";
        validateCodeText.setText("获取验证码");
        validateCodeText.setClickable(true);
        captchaEdit.setText("");
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        if (countDownTimer != null)
        {
            // Stops further ticks from writing into the views of a destroyed activity.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    
    private void initViews()
    {
        phoneEdit = ((EditText) findViewById(R.id.edit_1));
        captchaEdit = ((EditText) findViewById(R.id.edit_2));
        validateCodeText = ((TextView) findViewById(R.id.text_validate_code));
        tipText = ((TextView) findViewById(R.id.text_tip));
        nextButton = ((Button) findViewById(R.id.btn));
        clearIcon = findViewById(R.id.icon_remove);
        
        //设置点击事件
        AppUtils.setClickListeners(this, nextButton, validateCodeText, clearIcon);
        phoneEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            
            }
            
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                // The clear icon shows only while the phone field is enabled and non-empty. When
                // the field reports disabled, len stays 0 and the icon is hidden.
                int len = 0;
                if (phoneEdit != null && phoneEdit.isEnabled() && phoneEdit.getText() != null)
                {
                    len = phoneEdit.getText().length();
                }
                clearIcon.setVisibility(len == 0 ? View.GONE : View.VISIBLE);
            }
            
            @Override
            public void afterTextChanged(Editable editable)
            {
            
            }
        });
    }
    
    private void initData()
    {
        initViews();
        //设置头部文字
        TopBarUtils.createTopbarForActivity(this).setTitle("找回密码");
        //设置界面文字、样式和输入控制
        phoneEdit.setHint("请输入手机号");
        captchaEdit.setHint("请输入验证码");
        validateCodeText.setVisibility(View.VISIBLE);
        validateCodeText.setText("获取验证码");
        captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The captcha is capped at 4 characters and the phone at 13. The phone text later has
        // dashes stripped, so "000-0000-0000" (13 characters) is sent as 11 digits.
        captchaEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4)
        });
        phoneEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13)
        });
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        nextButton.setText("下一步");
        // Makes the service phone number in the tip text tappable.
        tipText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        tipText.setText("温馨提示：如果手机号已丢失，请联系在线客服找回：" + getResources().getString(R.string.service_phone));
        //从上一个界面获取手机号
        String extraString = getIntent().getStringExtra("EXTRA_DATA");
        // A number passed in as EXTRA_DATA is used only if StringUtils.isMobileNumber accepts it.
        // Otherwise the phone field gets the keyboard after 300 ms through phoneFilterMessageCode.
        if (!StringUtils.isEmpty(extraString) && StringUtils.isMobileNumber(extraString))
        {
            phoneEdit.setText(extraString);
        }
        //没有手机号，直接显示软键盘
        else
        {
            handler.sendEmptyMessageDelayed(phoneFilterMessageCode, 300);
        }
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.text_validate_code:
                if (checkPhone())
                {
                    sendCaptcha();
                }
                break;
            case R.id.btn:
                if (checkNextStep())
                {
                    submitReset();
                }
                break;
            case R.id.icon_remove:
                // Clearing the phone restarts the flow: the field is re-enabled and both inputs
                // are emptied. onFinish is called by hand because cancel alone would leave the
                // countdown text and the unclickable button in place.
                AppUtils.setEditTextEnabled(FindPasswordFirstActivity.this, phoneEdit, true);
                phoneEdit.setText("");
                captchaEdit.setText("");
                if (countDownTimer != null)
                {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
                AppUtils.showSoftInput(FindPasswordFirstActivity.this, phoneEdit);
                break;
            case R.id.btn_ok:
                handler.sendEmptyMessageDelayed(captchaMessageCode, 200);
                break;
            default:
                break;
        }
    }
    
    /**
     * An enabled phone field means no code has been sent yet, because FirstActivityHandler
     * disables it after a successful send. So an empty phone, or an empty code while the field is
     * enabled, asks the user to get a code first. With the field locked, an empty code prompts for
     * input and opens the keyboard. Returns true only when no tip was set.
     */
    private boolean checkNextStep()
    {
        String capText = captchaEdit.getText().toString();
        String phoneText = phoneEdit.getText().toString().replaceAll("-", "");
        String tip = null;
        
        if (phoneEdit.isEnabled() && StringUtils.isEmpty(phoneText))
        {
            tip = "手机号不能为空";
        }
        else if (StringUtils.isEmpty(capText))
        {
            if (phoneEdit.isEnabled())
            {
                tip = "请先获取验证码";
            }
            else
            {
                tip = "请输入验证码";
                AppUtils.showSoftInput(this, captchaEdit);
            }
        }
        
        if (tip != null)
        {
            ToastUtils.showToast(tip);
        }
        
        return tip == null;
    }
    
    /**
     * Only emptiness, spaces and Chinese characters are tested, after dashes are removed; for
     * example "12-3" passes as "123".
     */
    private boolean checkPhone()
    {
        String phoneText = phoneEdit.getText().toString().replaceAll("-", "");
        String tip = null;
        
        if (TextUtils.isEmpty(phoneText))
        {
            tip = "手机号不能为空";
        }
        else if (phoneText.contains(" ") || StringUtils.containsChinese(phoneText))
        {
            tip = "手机号不能包含空格或中文";
        }
        
        if (tip != null)
        {
            ToastUtils.showToast(tip);
        }
        
        return tip == null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case secondActivityRequestCode:
                // Any other result, such as backing out of the second step, leaves this screen
                // open.
                if (resultCode == RESULT_OK)
                {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }
    
    private void sendCaptcha()
    {
        // The loading overlay is dismissed by FirstActivityHandler when the captchaRequestCode
        // result arrives.
        RequestHelper.showPopLoading(this);
        PasswordRequests.sendCaptcha(this, handler, captchaRequestCode, phoneEdit.getText().toString().replaceAll("-", ""));
    }
    
    private void submitReset()
    {
        RequestHelper.showPopLoading(this);
        // The phone is sent without dashes and the captcha as typed; the reply comes back as
        // resetRequestCode.
        PasswordRequests.validateCaptcha(this, handler, resetRequestCode, phoneEdit.getText().toString().replaceAll("-", ""), captchaEdit.getText().toString());
    }
}
