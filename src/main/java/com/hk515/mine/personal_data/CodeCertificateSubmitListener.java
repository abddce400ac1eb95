/*
 * On click, submits the certificate number typed in the code certificate fragment, but only once
 * AppUtils.checkExperience passes.
 */
package com.hk515.mine.personal_data;

import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

class CodeCertificateSubmitListener implements View.OnClickListener {

	final CodeCertificateFragment fragment;

	CodeCertificateSubmitListener(CodeCertificateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.checkExperience(fragment.getActivity())) {
			return;
		}

		RequestHelper.showPopLoading(fragment.getActivity());

		String cardNum = fragment.cardNumberEdit.getText().toString();

		// Sends request code 0, license type 1 and no image data. The loading popup shown above
		// stays open until a result handler dismisses it.
		DoctorRequests.updateCertification(fragment.getActivity(), fragment, fragment.handler, 0, 1, cardNum, null,
				null);

	}
}
