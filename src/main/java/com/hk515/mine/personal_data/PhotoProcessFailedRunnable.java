/*
 * Runnable tied to a PhotoRotateTask that closes the loading popup and shows a photo-processing
 * error toast.
 */
package com.hk515.mine.personal_data;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class PhotoProcessFailedRunnable implements Runnable {

	final PersonalDataEditActivity.PhotoRotateTask owner;

	PhotoProcessFailedRunnable(PersonalDataEditActivity.PhotoRotateTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		RequestHelper.dismissPopLoading();
		ToastUtils.showToast("照片处理出错");
	}
}
