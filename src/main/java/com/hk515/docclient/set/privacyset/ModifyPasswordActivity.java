/*
 * Lets the logged-in user change their password. The confirm button's ModifyPasswordClickListener
 * is built with this activity. changePassword checks the three fields in a fixed order and shows a
 * toast for only the first failure. Only when every check passes does it disable the button and
 * post the old and new passwords, with ChangePasswordCallback and ChangePasswordErrorCallback
 * handling the reply. validatePassword holds the format rules: 6 to 16 characters, no space, no
 * Chinese.
 */
package com.hk515.docclient.set.privacyset;

import android.os.Bundle;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.utils.UserManager;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码设置
 */
public class ModifyPasswordActivity extends BaseActivity {

    // ================================================================
    // Fields
    // ================================================================
    private EditText oldPasswordEdit, passwordEdit, retypePasswordEdit;

    // ================================================================
    // Methods for/from SuperClass/Interfaces
    // ================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setPageCode("SZ1810");
        initViews();
    }

    // ================================================================
    // Methods
    // ================================================================

    /**
     * 初始化控件
     */
    public void initViews() {
        setTitleText("修改密码");
        setRightButtonText(R.string.confirm);

        oldPasswordEdit = (EditText) findViewById(R.id.edt_old_password);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        retypePasswordEdit = (EditText) findViewById(R.id.edt_retype_password);
        rightButton.setOnClickListener(new ModifyPasswordClickListener(this));
    }

    /**
     * 验证密码长度及格式
     */
    private boolean validatePassword(String password) {
        // Rules are tried in order and only the first failure sets the message. The 5-character
        // input "12 34" reports the length rule, not the space. Returns true only when no message
        // was set.
        String message = null;

        if (StringUtils.isLengthOutOfRange(password, 6, 16)) {
            message = "密码为6-16个字符";
        } else if (password.contains(" ")) {
            message = "密码为6-16个字符，不能有空格";
        } else if (StringUtils.containsChinese(password)) {
            message = "密码为6-16个字符的密码，不能有中文";
        }
        if (message != null) {
            ToastUtils.showToast(message);
        }

        return message == null;
    }

    /**
     * 提交修改密码内容
     */
    protected void changePassword() {
        User doctorUser = UserManager.getInstance(getApplicationContext()).getUser();

        String oldPassword = oldPasswordEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String retypePassword = retypePasswordEdit.getText().toString();

        // Empty-field checks run before the format checks, so a blank field gets its own prompt
        // instead of the length message.
        if (StringUtils.isEmpty(oldPassword))
            ToastUtils.showToast("请输入旧密码");
        else if (!doctorUser.getPassword().equals(oldPassword)) {
            ToastUtils.showToast("旧密码输入错误，请重新输入");
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入新密码");
        } else if (StringUtils.isEmpty(retypePassword)) {
            ToastUtils.showToast("请输入确认密码");
        } else if (!validatePassword(oldPassword) || !validatePassword(password)) {
            // validatePassword 已提示错误信息
        } else if (!password.equals(retypePassword)) {
            ToastUtils.showToast("两次输入的密码不一致");
        } else {
            // The confirm button stays unclickable while the request runs, so a second tap can't
            // submit twice. Nothing in this method turns it back on.
            rightButton.setClickable(false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("PassWord", oldPassword);
                jsonObject.put("NewPassword", password);
            } catch (JSONException e) {
            }
            // A JSONException from put is swallowed and the request is still posted.
            HttpHelper.post(this, jsonObject, "api/DoctorUser/ChangePassword", new ChangePasswordCallback(this),
                    new ChangePasswordErrorCallback(this));
        }

    }

}
