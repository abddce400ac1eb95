/*
 * On click, reloads the QR code unless the owning load listener already marks a reload in
 * progress.
 */
package com.hk515.mine.personal_data;

import android.view.View;

class QrCodeRetryClickListener implements View.OnClickListener {

	final QrCodeImageLoadListener owner;

	QrCodeRetryClickListener(QrCodeImageLoadListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.reloading) {
			owner.reloading = true;
			owner.activity.loadQrCode(owner.user);
		}
	}
}
