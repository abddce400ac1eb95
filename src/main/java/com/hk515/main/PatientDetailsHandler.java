/*
 * Updates the patient details screen from result messages: it hides both loading indicators first
 * and calls updateTopBar after every code. Codes 1001, 888 and 1314 store or show msg.obj, 1002
 * toasts an error text, 1003 shows the empty view only when no patient is loaded, and 145
 * completes the unbinding of the patient.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.PatientInfo;
import com.hk515.entity.User;
import com.hk515.app.AppConfig;
import com.hk515.utils.DateUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageHelper;

import java.util.HashMap;

import org.json.JSONObject;

class PatientDetailsHandler extends Handler {

	final PatientDetailsActivity activity;

	PatientDetailsHandler(PatientDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissLoadingForLoadLayout(activity);
		RequestHelper.dismissPopLoading();
		switch (msg.what) {
			case 1001:
				if (msg.obj != null) {
					// Other listeners on this screen read patientInfo; for example, the menu
					// listener ignores taps while it is null.
					activity.patientInfo = (PatientInfo) msg.obj;
					activity.showPatientInfo();
				} else {
					ToastUtils.showToast("获取患者信息错误");
				}
				break;
			case 1002:
				if (msg.obj != null) {
					ToastUtils.showToast((String) msg.obj);
				}
				break;
			case 1003:
				if (activity.patientInfo == null)
					RequestHelper.showNoData(activity);
				break;
			case 145:
				ToastUtils.showToast("删除患者成功");
				// pendingRemoveItem hands the removed patient to other code through AppConfig
				// before this screen finishes.
				AppConfig.pendingRemoveItem = activity.patientInfo;
				if (UserManager.getInstance().isLoggedIn()) {
					User current = UserManager.getInstance().getUser();
					ConversationDao.deleteConversation(current.getId(), activity.patientInfo.getId());

					// System tip telling the patient that the binding was removed
					HashMap<String, Object> ext = new HashMap<>();
					ext.put("didDeletePatient", true);
					ext.put("chatOperationType", 101);
					// The ext map is serialized with JSONObject, so the message carries
					// didDeletePatient=true and chatOperationType=101 as a JSON string.
					ChatMessage chatMessage = new ChatMessage(current.getId(), DateUtils.formatAfterSeconds(0L), activity.patientInfo.getId(), 2,
							activity.patientInfo.getName(), current.getId(), current.getName(), current.getSex(), 1, current.getThumbnailurl(),
							activity.patientInfo.getId(), activity.patientInfo.getName(), 2, 4, 0,
							"该医生已与您解除绑定关系", "","", "", "", "", "", 0, "","", new JSONObject(ext).toString(), false);

					ImMessageHelper.sendChatMessage(activity.patientInfo.getPatientChatId(), ImMessageHelper.toJson(chatMessage),null,chatMessage,0);
				}
				// The screen finishes even when no user is logged in; in that case the
				// conversation deletion and the tip are skipped.
				activity.finish();
				break;
			case 888:
				if (msg.obj != null) {
					activity.scheduleRemindView.setVisibility(View.VISIBLE);
					PatientInfo patientinfo = (PatientInfo) msg.obj;
					activity.showRemind(patientinfo);
					// Codes 888 and 1314 both increment currentIndex, but only when data came back
					// in msg.obj.
					activity.currentIndex++;
				} else {
					activity.scheduleRemindView.setVisibility(View.GONE);
				}
				break;
			case 1314:
				if(msg.obj!=null) {
					JSONObject registrationPatientObj = (JSONObject) msg.obj;
					activity.showService(registrationPatientObj);
					activity.currentIndex++;
				}else {
					ToastUtils.showToast("获取患者服务状态失败");
				}
				break;
		}
		activity.updateTopBar();
	}
}
