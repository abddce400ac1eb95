/*
 * Handles replies for the visit plan list on the main thread and hides both loading indicators
 * first. Code 1001 adds the plans, creates the adapter on the first reply or refreshes it after
 * that, and shows the empty view when no plans exist; 1002 shows the retry layout and any error
 * text; 1003 shows the empty view.
 */
package com.hk515.main.tool;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

class VisitPlanListHandler extends Handler {

    final VisitPlanActivity activity;

    VisitPlanListHandler(VisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        RequestHelper.dismissLoadingForLoadLayout(activity);
        RequestHelper.dismissPopLoading();
        switch (msg.what) {
            case 1001:
                activity.isFromSearch = true;
                if (msg.obj != null) {
                    // Plans are appended rather than replaced, so a repeated load adds to what
                    // visitInfos already holds.
                    activity.visitInfos.addAll((List) msg.obj);
                }

                if (activity.adapter == null) {
                    activity.adapter = activity.new VisitInfoAdapter(activity.visitInfos);
                    activity.listView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }

                // This is checked after the adapter update, so the empty view also appears when a
                // reply carries no list at all.
                if (activity.visitInfos.size() == 0)  {
                    RequestHelper.showCustomView(activity, activity.getEmptyView());
                }

                break;
            case 1002:
                RequestHelper.showLoadingErrorForLoadLayout(activity, new VisitPlanRetryClickListener(this));

                if (msg.obj != null) {
                    ToastUtils.showToast((String) msg.obj);
                }
                break;
            case 1003:
                RequestHelper.showCustomView(activity, activity.getEmptyView());

                break;
        }

    }
}
