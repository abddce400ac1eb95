/*
 * Applies request results to DiagnosisRecordsActivity, switching on the message code: 0 for the
 * first page, 2 for a further page pulled in at the top, 701 for a delete. arg1 is compared with
 * RequestHelper.SUCCESS; obj carries the record list, null for an empty page, or an error text on
 * failure. The handler writes the activity's messages, adapter, views and selection directly, and
 * cases 2 and 701 use the adapter that case 0 created.
 */
package com.hk515.main.my_patient;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import java.util.ArrayList;
import java.util.Collection;

class DiagnosisRecordsHandler extends Handler {
    final DiagnosisRecordsActivity activity;

    DiagnosisRecordsHandler(DiagnosisRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (null != msg.obj) {
                        // Records exist, so editing is allowed.
                        TopBarUtils.createTopbarForActivity(activity).setRightEnabled(true);
                        activity.messages.clear();
                        activity.messages.addAll((Collection<ChatMessage>) msg.obj);
                        // The list was just cleared, so there are no old headers to remove.
                        activity.insertDateSeparators(activity.messages, false);
                        // A new adapter on each first load also rebuilds the image index from the
                        // new list.
                        activity.adapter = activity.new RecordAdapter();
                        activity.listView.setAdapter(activity.adapter);
                        RequestHelper.dismissLoadingForLoadLayout(activity);
                    } else {
                        // A null list means the server returned no records.
                        RequestHelper.showMessageForLoadLayout(activity,
                                "长按聊天记录可以添加到诊疗记录哦\n快去试试吧~",
                                R.drawable.icon_diagnosis_records_empty);
                        TopBarUtils.createTopbarForActivity(activity).setRightEnabled(false);
                    }
                } else {
                    // Shows the load error state, with the activity as its click listener.
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                }
                break;

            case 2:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (null != msg.obj) {
                        ArrayList<ChatMessage> records = (ArrayList<ChatMessage>) msg.obj;
                        // The new page goes in front of the loaded records, then headers are
                        // rebuilt from scratch because the old first header may now sit mid-list
                        // or duplicate a new one.
                        activity.messages.addAll(0, records);
                        activity.insertDateSeparators(activity.messages, true);
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast("没有找到更多记录了");
                    }
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                // The pull spinner stops whatever the outcome.
                activity.refreshLayout.setRefreshing(false);
                break;

            case 701:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // Backward pass so that removing an entry does not shift the ones still to be
                    // checked.
                    int index = activity.messages.size() - 1;
                    for (; index >= 0; index--) {
                        ChatMessage message = activity.messages.get(index);
                        for (String recordId : activity.selectedRecordIds) {
                            if (recordId.equals(message.getRecordId())) {
                                activity.messages.remove(message);
                                break;
                            }
                        }
                    }
                    // Rebuilding the headers drops any header whose day has no records left.
                    activity.insertDateSeparators(activity.messages, true);
                    activity.adapter.notifyDataSetChanged();
                    ToastUtils.showToast("删除成功");
                    // Either call runs the activity's top_right branch, which leaves edit mode and
                    // hides the delete button.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        activity.findViewById(R.id.top_right).callOnClick();
                    } else {
                        activity.findViewById(R.id.top_right).performClick();
                    }

                    // After the rebuild an empty record list has no headers either, so size 0
                    // means every record was deleted.
                    if (0 == activity.messages.size()) {
                        TopBarUtils.createTopbarForActivity(activity).setRightEnabled(false);
                        RequestHelper.showMessageForLoadLayout(activity,
                                "长按聊天记录可以添加到诊疗记录哦\n快去试试吧~",
                                R.drawable.icon_diagnosis_records_empty);
                    }
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                // Cleanup runs on both outcomes: the loading view is hidden, the delete button is
                // usable again and the selection is emptied.
                RequestHelper.dismissPopLoading();
                activity.deleteButton.setClickable(true);
                activity.selectedRecordIds.clear();
                break;
        }
    }
}
