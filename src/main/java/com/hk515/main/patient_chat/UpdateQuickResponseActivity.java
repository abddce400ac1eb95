/*
 * Edit screen for one quick reply, built on BaseQuickResponseOperationActivity and its editText.
 * It expects the reply as a BaseEntity in EXTRA_DATA and fills the field with its name. On save it
 * sends the entity's id and the edited text to the server, and UpdateQuickResponseHandler receives
 * the result under updateRequestCode.
 */
package com.hk515.main.patient_chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;

import java.io.Serializable;

/**
 * <pre>
 * 文 件 名:UpdateQuickResponseActivity.java
 * 描    述:编辑快捷回复
 * </pre>
 */
public class UpdateQuickResponseActivity extends
		BaseQuickResponseOperationActivity {
	private BaseEntity quickResponse;
	private final int updateRequestCode = 701;
	private Handler handler = new UpdateQuickResponseHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHandler(handler);
		setPageName("yk1622");
		// 顶部栏设置
		TopBarUtils.createTopbarForActivity(this).setTitle("编辑快捷回复模板")
				.setCancelButton(this).setRightText("保存", this);

		Serializable data = getIntent().getSerializableExtra("EXTRA_DATA");
		// Without the extra, the screen shows a toast and closes, and quickResponse stays null.
		if (data == null) {

			ToastUtils.showToast("传入的快捷回复为空");
			finish();
		} else {
			quickResponse = (BaseEntity) data;
			editText.setEditText(quickResponse.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_cancel:
			finish();
			break;
		// TopBar右按钮
		case R.id.top_right:
			// Empty content only shows a toast; no request is sent and no loading popup appears.
			if (StringUtils.isEmpty(editText.getEditContent())) {
				ToastUtils.showToast("请输入快捷回复内容");
			} else {

				// The loading popup is shown before the request so the user cannot start a second
				// save while the first is running.
				RequestHelper.showPopLoading(this);
				PatientChatApi.updateQuickResponse(this, handler,
						updateRequestCode, quickResponse.getId(),
						editText.getEditContent());
			}

			break;
		}
	}

}
