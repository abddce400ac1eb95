/*
 * Button callbacks for the bind-phone dialog: both buttons log a click-tracking event, and only
 * the confirm button goes on to open the phone rebinding screen.
 */
package com.hk515.main;

import android.content.Intent;

import com.hk515.entity.ClickTrack;
import com.hk515.mine.set.RebindMobilePhoneActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;

/**
 * 绑定手机号弹窗的按钮回调
 */
class BindPhonePopupListener implements DialogHelper.ChoiceCallback {

	final MainIndexFragment fragment;

	BindPhonePopupListener(MainIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirmed(int which) { // 立即绑定
		ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "立即绑定", "yk6002", "绑定手机号弹窗"));
		Intent intent = new Intent(fragment.getActivity(), RebindMobilePhoneActivity.class);
		// The extra tells RebindMobilePhoneActivity that it was started from the main screen.
		intent.putExtra("EXTRA_IS_FROM_MAIN_ACTIVITY", true);
		fragment.startActivity(intent);
	}

	@Override
	public void onDismissed(int which) { // 下次再说
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "下次再说", "yk6002", "绑定手机号弹窗"));
	}

}
