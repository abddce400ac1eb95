/*
 * Handles request replies for the follow-up template screen. Each message first dismisses both the
 * load-layout and popup loading indicators, then branches on what. 999 returns to the template
 * list after a deletion, and 1001 stores the loaded template and refills the screen. 1002 reports
 * a failure, and 1003 shows the empty state. isEdited, set on the first load reply, decides
 * whether a failure replaces the page with a retry layout or only shows an alert.
 */
package com.hk515.main.tool;

import android.os.Handler;
import android.os.Message;

import com.hk515.app.AppConfig;
import com.hk515.entity.VisitInfo;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

class SystemVisitModelHandler extends Handler {

    final SystemVisitModelActivity activity;

    SystemVisitModelHandler(SystemVisitModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Dismissed before the switch, so a reply with any code, even one not handled below,
        // leaves no spinner.
        RequestHelper.dismissLoadingForLoadLayout(activity);
        RequestHelper.dismissPopLoading();

        switch (msg.what) {

            case 999:
                // 删除成功后 刷新随访模板页面

                activity.openTemplateList("删除随访模板成功!");
                break;

            case 1001:

                // Set even when obj is null, so any later 1002 only shows an alert instead of the
                // error layout.
                activity.isEdited = true;
                if (msg.obj != null) {
                    activity.visitInfo = (VisitInfo) msg.obj;

                    activity.itemList = activity.visitInfo
                            .getVisitlist();

                    // 设置模板信息
                    activity.fillVisitModel();

                    // 非系统模板时记录或比较模板名称
                    if (!activity.isSystemModel) {
                        // The first load records the name; a later load with a different name sets
                        // AppConfig.refreshVisitTemplate, which VisitTemplateActivity checks in
                        // onResume to reload its lists.
                        if (StringUtils.isEmpty(activity.modelName)) {
                            activity.modelName = activity.visitInfo
                                    .getVisitname();
                        } else if (!activity.modelName.equals(activity.visitInfo
                                .getVisitname())) {
                            // 名称已改变，需要刷新模板列表
                            AppConfig.refreshVisitTemplate = true;
                        }
                    }
                }

                break;

            case 1002:

                // Before any load reply the page becomes an error layout whose retry calls
                // loadModel again; after one, the page stays and only the message, if present, is
                // shown.
                if (!activity.isEdited) {
                    RequestHelper.showLoadingErrorForLoadLayout(activity,
                            new RetryClickListener(this));
                }

                if (msg.obj != null && activity.isEdited) {
                    String message = (String) msg.obj;
                    DialogHelper.showSingleAlert(activity,
                            0, message, null);
                }

                break;
            case 1003:
                // 无数据
                RequestHelper.showNoData(activity);
                break;
        }

    }
}
