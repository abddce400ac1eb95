/*
 * Handles result messages for the quick-response list screen. A message with what 0 delivers the
 * loaded list, which becomes the activity's quickResponses and a fresh ChooseListAdapter on the
 * list view. A message with what 301 delivers a delete result, which edits those same fields, so
 * case 0 must have set them first.
 */
package com.hk515.main.patient_chat;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.BaseEntity;
import com.hk515.utils.ChooseListAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;

class QuickResponseHandler extends Handler {
    final QuickResponseActivity activity;

    QuickResponseHandler(QuickResponseActivity activity) {this.activity = activity;}

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {//回调，获取快捷回复列表
                RequestHelper.dismissLoadingForLoadLayout(activity);
                // A failed load or a null list leaves the previous list and adapter untouched;
                // only the loading layout is dismissed.
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
                    activity.quickResponses = (ArrayList<BaseEntity>) msg.obj;
                    activity.chooseAdapter = new ChooseListAdapter(activity, activity.quickResponses);
                    activity.listView.setAdapter(activity.chooseAdapter);
                }
                break;
            }
            case 301: {//删除某一项
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        BaseEntity d = (BaseEntity) msg.obj;
                        // List.remove matches by equals, so the entity in the message must equal
                        // an entry in quickResponses for a row to disappear.
                        activity.quickResponses.remove(d);
                        activity.chooseAdapter.notifyDataSetChanged();
                        ToastUtils.showToast("删除成功");
                    }
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            }
            default:
        }
    }
}
