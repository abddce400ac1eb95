/*
 * Receives questionnaire list results on the thread that created it and updates
 * QuestionnaireActivity according to the message code. Every message first hides the loading
 * layout and stops the spinner. 1001 merges a page into questionnaires, creating the inner adapter
 * once and refreshing it afterwards. 1002 shows the error layout with retry when the list is
 * empty, plus any toast. 1003 shows the empty view.
 */
package com.hk515.discover;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.List;

class QuestionnaireHandler extends Handler {
    final QuestionnaireActivity activity;

    QuestionnaireHandler(QuestionnaireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        RequestHelper.dismissLoadingForLoadLayout(activity);
        activity.refreshLayout.setRefreshing(false);
        switch (msg.what) {
            case 1001:// 返回数据成功
                // The refreshing flag, not the page number, decides whether old items are dropped.
                // It is reset here so that later pages append.
                if (activity.refreshing) {
                    activity.questionnaires.clear();
                    activity.refreshing = false;
                }

                if (msg.obj != null) {
                    activity.questionnaires.addAll((List) msg.obj);
                    // The page only advances when a payload arrived, so a null payload means the
                    // same page is requested next time.
                    activity.page++;
                }

                if (activity.adapter == null) {
                    // activity.new is required because QuestionnaireAdapter is an inner class of
                    // the activity.
                    activity.adapter = activity.new QuestionnaireAdapter(activity.questionnaires);
                    activity.listView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
                if (activity.questionnaires.size() == 0) {
                    RequestHelper.showNoData(activity);
                }
                // Example: 20 or 40 items allow pull-up loading (BOTH), while 37 items allow only
                // pull-down. Unlike InformationHandler, 0 items gives BOTH, because 0 % 20 is 0.
                if (activity.questionnaires.size() % 20 != 0) {
                    activity.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                } else {
                    activity.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                break;
            case 1002:
                if (activity.questionnaires.size() == 0) {
                    RequestHelper.showLoadingErrorForLoadLayout(activity, new QuestionnaireRetryListener(this));
                }
                if (msg.obj != null) {
                    ToastUtils.showToast((String) msg.obj);
                }
                break;
            case 1003:
                if (activity.questionnaires.size() == 0) {
                    RequestHelper.showNoData(activity);
                }
                break;
        }
    }
}
