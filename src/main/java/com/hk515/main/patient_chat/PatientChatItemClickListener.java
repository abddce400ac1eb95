/*
 * Handles a tap on a quick-reply item in the chat screen. It inserts the item's name text into the
 * input through insertQuickResponse, then closes the quick-reply popup if it is open.
 */
package com.hk515.main.patient_chat;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.BaseEntity;

/**
 * <pre>
 * 文 件 名:PatientChatItemClickListener.java
 * 描    述: 快捷回复点击事件
 * </pre>
 */
class PatientChatItemClickListener implements AdapterView.OnItemClickListener {
	final PatientChatActivity activity;

	PatientChatItemClickListener(PatientChatActivity act) {
		this.activity = act;
	}

	/**
	 * 添加快捷回复到输入框
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Adapter items are cast to BaseEntity, so that adapter must hold only BaseEntity items.
		BaseEntity entity = (BaseEntity) parent.getAdapter().getItem(
				position);
		String replyContent = entity.getName();
		// 将快捷回复添加到输入框
		activity.insertQuickResponse(replyContent);
		// The null check lets this run safely even when the popup was never created.
		if (activity.quickResponsePopup != null
				&& activity.quickResponsePopup.isShowing()) {
			activity.quickResponsePopup.dismiss();
		}
	}
}
