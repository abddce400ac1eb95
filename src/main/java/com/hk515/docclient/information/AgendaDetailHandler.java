package com.hk515.docclient.information;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.LiveMeetingModel;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

/**
 * Answers of the agenda item's requests (ApiClient): 1001 a page of live posts added to the list,
 * 1021 all posts again (obj: the new list, which replaces the shown one), 1022 a comment sent.
 * arg1 is the rows, or -1 with the failure's text in obj.
 */
class AgendaDetailHandler extends Handler {
    final AgendaDetailActivity activity;

    AgendaDetailHandler(AgendaDetailActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        HttpHelper.showContent(activity);
        if (msg.what != activity.otherRequestCode) {
            activity.loading = false;
            activity.listView.stopRefresh();
            activity.listView.stopLoadMore();
        }
        if (msg.arg1 < 0) {
            ToastUtils.showToast((String) msg.obj);
            return;
        }
        if (msg.what == activity.restartRequestCode && msg.obj instanceof List) {
            activity.meetings.clear();
            activity.meetings.addAll((List<LiveMeetingModel>) msg.obj);
        } else if (msg.what == activity.otherRequestCode) {
            ToastUtils.showToast("评论成功");
            activity.commentEdit.setText("");
            activity.commentEdit.clearFocus();
        } else if (msg.arg1 == 0) {
            activity.listView.showNoMore();
        }
        activity.adapter.notifyDataSetChanged();
    }
}
