/*
 * Click listener that switches the code certificate fragment to tab 0, whichever view was clicked.
 */
package com.hk515.mine.personal_data;

import android.view.View;

class CodeCertificateTabListener implements View.OnClickListener {

	final CodeCertificateFragment fragment;

	CodeCertificateTabListener(CodeCertificateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.selectTab(0);
	}
}
