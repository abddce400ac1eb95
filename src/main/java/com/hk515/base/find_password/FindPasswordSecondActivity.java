/*
 * Second step of password recovery. It takes the identifier returned by captcha validation from
 * the EXTRA_DATA extra, collects the new password twice and sends it with that identifier via
 * PasswordRequests.resetPassword. The reply reaches SecondActivityHandler under message code 0; on
 * success that handler finishes this activity with RESULT_OK, so the first step finishes as well.
 * It reuses the first step's layout, using its two edit fields for the password and its
 * confirmation.
 */
package com.hk515.base.find_password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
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

public class FindPasswordSecondActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Stays empty when the extra is absent or empty.
     */
    private String phoneCaptchaId = "";
    private TextView validateCodeText;
    private EditText passwordEdit, confirmEdit;
    private TextView tipText;
    /**
     * Package-visible so SecondActivityHandler can make it clickable again once the request
     * returns.
     */
    Button submitButton;
    
    private Handler handler = new SecondActivityHandler(this);
    
    private void initViews()
    {
        passwordEdit = ((EditText) findViewById(R.id.edit_1));
        confirmEdit = ((EditText) findViewById(R.id.edit_2));
        validateCodeText = ((TextView) findViewById(R.id.text_validate_code));
        tipText = ((TextView) findViewById(R.id.text_tip));
        submitButton = ((Button) findViewById(R.id.btn));
        
        //设置点击事件
        AppUtils.setClickListeners(this, submitButton, validateCodeText);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        setHandler(handler);
        setPageName("yk4651");
        initData();
    }
    
    private void initData()
    {
        initViews();
        //设置头部文字
        TopBarUtils.createTopbarForActivity(this).setTitle("找回密码");
        Intent intent = getIntent();
        if (intent != null)
        {
            String extra = intent.getStringExtra("EXTRA_DATA");
            if (!StringUtils.isEmpty(extra))
            {
                phoneCaptchaId = extra;
            }
        }
        //设置界面文字、样式和输入控制
        passwordEdit.setHint("请输入密码");
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmEdit.setHint("请再次输入密码");
        confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        submitButton.setText("提交");
        tipText.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn:
                if (checkInputs())
                {
                    submitPassword();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Checks run in order and stop at the first problem, each clearing and focusing the field at
     * fault: empty password, length outside 6–16 (as judged by StringUtils.isLengthOutOfRange), a
     * space, Chinese characters, empty confirmation, mismatch. For example, a 5-character password
     * goes to the last branch and asks for 6–16 characters.
     */
    private boolean checkInputs()
    {
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmEdit.getText().toString();
        String tip = null;
        
        if (StringUtils.isEmpty(password))
        {
            tip = "请输入密码";
            AppUtils.clearAndShowInput(this, passwordEdit);
        }
        else if (!StringUtils.isEmpty(password) && !StringUtils.isLengthOutOfRange(password, 6, 16))
        {
            if (password.contains(" "))
            {
                tip = "密码不能包含空格";
                AppUtils.clearAndShowInput(this, passwordEdit);
            }
            else if (StringUtils.containsChinese(password))
            {
                tip = "密码不能包含中文";
                AppUtils.clearAndShowInput(this, passwordEdit);
            }
            else if (StringUtils.isEmpty(confirmPassword))
            {
                tip = "请再次输入密码";
                AppUtils.clearAndShowInput(this, confirmEdit);
            }
            else if (!password.equals(confirmPassword))
            {
                tip = "两次输入不一致";
                AppUtils.clearAndShowInput(this, confirmEdit);
            }
        }
        else
        {
            tip = "请输入6-16个字符的密码";
            AppUtils.clearAndShowInput(this, passwordEdit);
        }
        if (tip != null)
        {
            ToastUtils.showToast(tip);
        }
        return tip == null;
    }
    
    /**
     * Submit is made unclickable until SecondActivityHandler handles the reply, which blocks
     * repeat submissions. checkInputs guarantees the confirmation equals the password, and request
     * code 0 matches the handler's only case.
     */
    private void submitPassword()
    {
        RequestHelper.showPopLoading(this);
        submitButton.setClickable(false);
        PasswordRequests.resetPassword(this, handler, 0, phoneCaptchaId, confirmEdit.getText().toString());
    }
}
