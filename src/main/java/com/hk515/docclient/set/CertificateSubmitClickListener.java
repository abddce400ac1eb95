/*
 * Checks the trimmed certificate number in two steps before uploading. Empty input and input that
 * fails StringUtils.isCertificateNumber each get their own toast. Only input that passes both
 * checks reaches uploadCertificateCode.
 */
package com.hk515.docclient.set;

import android.view.View;

import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

/**
 * "确定": checks the typed certificate number, then sends it.
 */
class CertificateSubmitClickListener implements View.OnClickListener {
    private final CertificateNumberActivity activity;

    CertificateSubmitClickListener(CertificateNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String code = activity.numberEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入执业证书编码");
        } else if (!StringUtils.isCertificateNumber(code)) {
            ToastUtils.showToast("执业证书编码必须是15位数字");
        } else {
            activity.uploadCertificateCode(code);
        }
    }
}
