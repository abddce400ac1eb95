/*
 * Handles replies for the template management screen on the main thread and hides the load layout
 * first. Code 1001 binds or refreshes the my-template and system-template lists, sizes both and
 * scrolls to the top; 1002 shows the retry layout and any error text; 1003 shows no-data. Each
 * adapter is created once and refreshed on every later reply.
 */
package com.hk515.main.tool;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class VisitTemplateHandler extends Handler {

    final VisitTemplateActivity activity;

    VisitTemplateHandler(VisitTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        RequestHelper.dismissLoadingForLoadLayout(activity);
        switch (msg.what) {
            case 1001:
                if (activity.myAdapter == null) {
                    activity.myAdapter = activity.new TemplateAdapter(activity.myTemplates);
                    activity.templateList.setAdapter(activity.myAdapter);
                } else {
                    activity.myAdapter.notifyDataSetChanged();
                }

                if (activity.systemAdapter == null) {
                    activity.systemAdapter = activity.new TemplateAdapter(activity.systemTemplates);
                    activity.systemList.setAdapter(activity.systemAdapter);
                } else {
                    activity.systemAdapter.notifyDataSetChanged();
                }
                // Heights are worked out from the rows, so they must come after the adapter
                // updates above; the system list gets an extra offset of 30 through its helper.
                AppUtils.setListViewHeight(activity.templateList);
                AppUtils.setListViewHeightWithOffset(activity.systemList, 30);
                // After resizing, the scroll view is reset to the top so the screen opens at the
                // start of the content.
                activity.scrollView.scrollTo(0, 0);
                break;
            case 1002:
                RequestHelper.showLoadingErrorForLoadLayout(activity, new VisitTemplateRetryClickListener(this));

                if (msg.obj != null) {
                    ToastUtils.showToast((String) msg.obj);
                }
                break;
            case 1003:
                RequestHelper.showNoData(activity);
                break;
        }
    }
}
