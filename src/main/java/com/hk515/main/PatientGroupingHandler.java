/*
 * Applies grouping results by message code: it hides both loading indicators first and always ends
 * by writing the group count label. Code 1001 loads groups, 998 and 999 add and remove one, and
 * 1457 and 1451 return from the screen. Codes 1002 and 1003 show the error or empty view only when
 * no groups are held.
 */
package com.hk515.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.entity.GroupingInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

class PatientGroupingHandler extends Handler {

	final PatientGroupingActivity activity;

	PatientGroupingHandler(PatientGroupingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissLoadingForLoadLayout(activity);
		RequestHelper.dismissPopLoading();
		switch (msg.what) {
			case 1001: {
				// A refresh clears the old groups only once new results arrive, so the list stays
				// visible while it reloads.
				if (activity.refreshing) {
					activity.groupList.clear();
					activity.refreshing = false;
				}

				if (msg.obj != null) {
					activity.groupList.addAll((List<GroupingInfo>) msg.obj);
				}

				if (activity.adapter == null) {
					// The adapter and listeners are set up only on the first load; later loads
					// just notify the existing adapter. selectMode picks the select listeners over
					// the default ones.
					activity. adapter = activity.new GroupingAdapter(activity.groupList);
					activity.listView.setAdapter(activity.adapter);
					if(activity.selectMode)
						activity.setupSelectListeners();
					else
						activity.setupListeners();
				}
				else
					activity.adapter.notifyDataSetChanged();

				if (activity.groupList.size() == 0) {

				}

				break;
			}
			case 1002:
				if (msg.obj != null) {
					ToastUtils.showToast((String) msg.obj);
				}

				if(activity.groupList.size() == 0)
					RequestHelper.showLoadingErrorForLoadLayout(activity, new RetryLoadClickListener(this));
				break;
			case 1003:
				if (activity.groupList.size() == 0)
					RequestHelper.showNoData(activity);
				break;
			case 998:
				if (msg.obj != null && activity.groupList != null) {
					// New groups are inserted at index 0, so the newest shows at the top.
					activity.groupList.add(0, (GroupingInfo) msg.obj);
					if(activity.adapter != null) {
						activity.adapter.notifyDataSetChanged();
						ToastUtils.showToast("添加分组成功");
					}
				}
				break;
			case 999:
				if(activity.selectedIndex >= 0 && activity.groupList != null) {
					// selectedIndex is set by DeleteGroupConfirmCallback to the long-pressed row.
					activity.groupList.remove(activity.selectedIndex);
					if (activity.adapter != null) {
						activity.adapter.notifyDataSetChanged();
						ToastUtils.showToast("删除分组成功");

						if (activity.groupList.size() == 0) {
							RequestHelper.showNoData(activity);
						}
					}
				}
				break;
			case 1457:
				ToastUtils.showToast("设置分组成功");
				activity.finish();
				break;
			case 1451:
				if(msg.obj!=null) {
					Intent intent=new Intent(activity,AddPatientActivity.class);
					// The returned group list is converted to an Object array for the result
					// intent.
					intent.putExtra("GroupingList", ((List<GroupingInfo>)msg.obj).toArray());
					activity.setResult(Activity.RESULT_OK,intent);
					activity.finish();
				}else {
					ToastUtils.showToast("错误信息");
				}
				break;
		}
		activity.countView.setText(activity.groupList.size() + "个分组");
	}
}
