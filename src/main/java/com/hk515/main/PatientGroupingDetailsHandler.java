/*
 * Applies server replies to the group details screen. Each message first dismisses both loading
 * indicators, then branches on msg.what: it loads patients, toasts an error, sets the title,
 * finishes after deletion, or reports a save or removal through confirmRemove. Loaded patients go
 * into activity.patients, with a clone of each in originalPatients, and both lists are marked
 * checked so later edits can be compared with the loaded state. Every message ends by showing the
 * no-data view if the patient list is empty.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.PatientInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import java.util.List;

class PatientGroupingDetailsHandler extends Handler {

	final PatientGroupingDetailsActivity activity;

	PatientGroupingDetailsHandler(PatientGroupingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissLoadingForLoadLayout(activity);
		RequestHelper.dismissPopLoading();
		switch (msg.what) {
		case 1001:

			// changed marks a reload; without this clear, a fresh load would be appended to the
			// previous lists.
			if (activity.changed) {
				activity.patients.clear();
				activity.originalPatients.clear();
				activity.changed = false;
			}
			activity.patients.addAll((List<PatientInfo>) msg.obj);
			// The originals are copies, so checks changed in edit mode leave them as loaded.
			for (PatientInfo info : activity.patients) {
				activity.originalPatients.add(info.clone());
			}
			for (int i = 0; i < activity.patients.size(); i++) {
				activity.patients.get(i).setIsChecked(true);
				activity.originalPatients.get(i).setIsChecked(true);
			}

			// Only the first load builds the adapter and wires listeners and edit mode; later
			// loads just redraw.
			if (activity.adapter == null) {
				activity.adapter = activity.new PatientAdapter(
						activity.patients);
				activity.listView.setAdapter(activity.adapter);
				activity.setupListeners();
				activity.updateEditMode();
			} else {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 1002:
			if (msg.obj != null) {
				ToastUtils.showToast((String) msg.obj);
			}
			break;
		case 123:
			if (msg.obj != null) {
				activity.groupName = (String) msg.obj;
			}
			TopBarUtils.createTopbarForActivity(activity).setTitle(
					activity.groupName);
			break;
		case 999:
			// 删除分组
			ToastUtils.showToast("删除分组成功");
			PatientGroupingActivity.needRefresh = true;
			activity.finish();
			break;
		case 321:
			activity.confirmRemove("修改分组成功", true);
			break;
		case 88:
			// 移出患者成功
			activity.confirmRemove("移出患者成功", true);
			break;
		case 7:
			// A null error becomes an empty string, so confirmRemove always receives text along
			// with the false flag.
			String error = msg.obj != null ? (String) msg.obj : "";
			activity.confirmRemove(error, false);
			break;
		default:
			break;
		}

		if (activity.patients.size() == 0) {
			RequestHelper.showNoData(activity);
		}
	}
}
