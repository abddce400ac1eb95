/*
 * Handles replies for the plan details screen on the main thread and always hides the load layout
 * and the loading popup first. Code 1001 shows the loaded plan, 1002 reports an error, 1003 shows
 * no-data, 102 shows a request-failure toast, and 999 sets AppConfig.visitPlanChanged and closes
 * the screen after a delete. The loaded flag decides whether an error becomes the retry layout or
 * an alert.
 */
package com.hk515.main.tool;

import android.os.Handler;
import android.os.Message;

import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.VisitInfo;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class VisitPlanDetailsHandler extends Handler {

    final VisitPlanDetailsActivity activity;

    VisitPlanDetailsHandler(VisitPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        RequestHelper.dismissLoadingForLoadLayout(activity);
        RequestHelper.dismissPopLoading();
        switch (msg.what) {
            case 1001:
                // loaded is set even when the reply has no plan. Later errors then show as an
                // alert instead of the retry layout.
                activity.loaded = true;
                if (msg.obj != null) {
                    // setupListeners runs before visitInfo is assigned, and only when the reply
                    // carries a plan.
                    activity.setupListeners();
                    activity.visitInfo = (VisitInfo) msg.obj;
                    activity.showPlan(activity.visitInfo);
                }

                break;
            case 1002:
                // Before the first load an error shows the retry layout; after it, an error with
                // text shows an alert, and an error without text shows nothing.
                if (!activity.loaded) {
                    RequestHelper.showLoadingErrorForLoadLayout(
                            activity, new VisitPlanDetailsRetryClickListener(this));
                }
                if (msg.obj != null && activity.loaded) {
                    String text = (String) msg.obj;
                    DialogHelper.showSingleAlert(activity, 0, text, null);
                }
                break;
            case 1003:
                RequestHelper.showNoData(activity);

                break;
            case 102:
                ToastUtils.showToast(activity.getResources().getString(R.string.request_fail));

                break;
            case 999:
                AppConfig.visitPlanChanged = true;
                ToastUtils.showToast("删除计划成功");
                activity.finish();
                break;

        }

    }
}
