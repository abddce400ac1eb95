/*
 * Click handler for the get-code button. It reads the phone number from the linked input, checks
 * it, and shows a toast for empty or invalid input. Only then does it disable the button and ask
 * the callback to request a code.
 */
package com.hk515.view;

import android.text.TextUtils;
import android.view.View;

import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

class ValidateButtonClickListener implements View.OnClickListener {

    final ValidateButton validateButton;

    ValidateButtonClickListener(ValidateButton button) {
        this.validateButton = button;
    }

    @Override
    public void onClick(View v) {
        if (validateButton.phoneInput != null) {
            // Dashes are removed, so "123-4567" becomes "1234567". With no input view, the stored
            // phoneNumber is checked as it is.
            validateButton.phoneNumber = validateButton.phoneInput.getText().toString().replace("-", "");
        }

        if (TextUtils.isEmpty(validateButton.phoneNumber)) {
            ToastUtils.showToast("请输入手机号");
            return;
        } else if (!StringUtils.isMobileNumber(validateButton.phoneNumber)) {
            ToastUtils.showToast("请输入11位正确的手机号");
            return;
        }

        if (validateButton.callback != null) {
            // The button stays disabled until something re-enables it, such as the countdown
            // finishing; with no callback it stays enabled.
            validateButton.setEnabled(false);
            validateButton.callback.onGetValidateCode();
        }
    }

}
