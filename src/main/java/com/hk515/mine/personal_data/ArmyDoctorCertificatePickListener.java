/*
 * Turns the choice made in a DialogHelper item list into an image capture for the certificate
 * fragment. Item 0 takes a photo, item 1 calls pickImageFromFragment, and any other position does
 * nothing.
 */
package com.hk515.mine.personal_data;

import com.hk515.app.AppConfig;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageCaptureUtils;

class ArmyDoctorCertificatePickListener implements DialogHelper.ItemSelectCallback {

	final ArmyDoctorCertificateFragment fragment;

	ArmyDoctorCertificatePickListener(ArmyDoctorCertificateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(int position) {
		if (position == 0) {
			// Only the camera branch keeps a path, storing it in the fragment's photoPath under
			// AppConfig's root plus /images/.
			fragment.photoPath = ImageCaptureUtils.takePhotoFromFragment(fragment, AppConfig.getRootPath() + "/images/");

		} else if (position == 1) {
			ImageCaptureUtils.pickImageFromFragment(fragment);
		}
	}
}
