package com.hk515.main.patient_chat;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;

/**
 * <pre>
 * 文 件 名:QuickResponseClickListener.java
 * 描    述: 快捷回复点击事件监听
 * </pre>
 */
class QuickResponseClickListener implements View.OnClickListener {
	final PatientChatActivity activity;

	QuickResponseClickListener(PatientChatActivity act) {
		this.activity = act;
	}

	/**
	 * 打开快捷回复列表页
	 */
	@Override
	public void onClick(View v) {
		ClickTrackManager.addTrack(ClickTrack.newInstance("B12", "查看更多",
				activity.getPageName(), "医患交流页"));
		Intent intent = new Intent(activity, QuickResponseActivity.class);
		// The shared static list is passed so the list page can open without loading; the chat
		// activity receives the result under REQUEST_QUICK_RESPONSE.
		intent.putExtra("EXTRA_DATA", PatientChatActivity.quickResponses);
		activity.startActivityForResult(intent,
				PatientChatActivity.REQUEST_QUICK_RESPONSE);
		// 隐藏快捷菜单
		activity.quickResponsePopup.dismiss();
	}
}
