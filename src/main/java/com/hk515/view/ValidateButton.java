package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

/**
 * "获取验证码" button. A tap checks the bound phone field and asks the listener to send a code;
 * startCountdown then keeps the button disabled for a minute, showing the time left.
 */
public class ValidateButton extends Button {

    public interface ValidateSetListener {
        void onGetValidateCode();
    }

    EditText phoneInput;
    String phoneNumber;
    ValidateSetListener callback;

    public ValidateButton(Context context) {
        this(context, null);
    }

    public ValidateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("获取验证码");
        setOnClickListener(new ValidateButtonClickListener(this));
    }

    public void setBindEditText(EditText phoneInput) {
        this.phoneInput = phoneInput;
    }

    public void setValidateSetListener(ValidateSetListener listener) {
        this.callback = listener;
    }

    public void startCountdown() {
        setEnabled(false);
        new ValidateCountDownTimer(this, 60 * 1000, 1000).start();
    }
}
