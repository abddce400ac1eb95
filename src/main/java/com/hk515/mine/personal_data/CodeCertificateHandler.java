/*
 * Closes the loading popup after a code certificate submission, then calls onSubmitSuccess or
 * toasts the failure text held in msg.obj.
 */
package com.hk515.mine.personal_data;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class CodeCertificateHandler extends Handler {

	final CodeCertificateFragment fragment;

	CodeCertificateHandler(CodeCertificateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// Only what 0 is handled; the submit listener sends its request with request code 0.
		case 0:
			RequestHelper.dismissPopLoading();
			if (msg.arg1 == RequestHelper.SUCCESS) {
				fragment.onSubmitSuccess();
			} else {
				ToastUtils.showToast(msg.obj.toString());
			}
			break;
		}
	}
}
