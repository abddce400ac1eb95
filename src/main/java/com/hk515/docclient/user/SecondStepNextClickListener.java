/*
 * Checks that a code was requested, shown by activity.phone being set, and that a code was typed.
 * It then adds Username and ValidateCode to the map this screen received as DATA and starts step
 * three with it.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.view.View;

import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import java.util.HashMap;

/**
 * "下一步" of step two: the phone the code was sent to and the code go on to step three.
 */
class SecondStepNextClickListener implements View.OnClickListener {
    private final RegistSecondActivity activity;

    SecondStepNextClickListener(RegistSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String code = activity.codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(activity.phone)) {
            ToastUtils.showToast("请先获取验证码");
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
        } else {
            // The received map is changed in place and passed on, so step three's DATA carries the
            // received entries plus these two. This screen is not finished, so Back returns here.
            HashMap<String, String> params = (HashMap<String, String>) activity.getIntent().getSerializableExtra("DATA");
            params.put("Username", activity.phone);
            params.put("ValidateCode", code);
            Intent intent = new Intent(activity, RegistThirdActivity.class);
            intent.putExtra("DATA", params);
            activity.startActivity(intent);
        }
    }
}
