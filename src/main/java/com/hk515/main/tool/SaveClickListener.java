/*
 * Copies the displayed template. When checkExperience allows it, this shows a loading popup and
 * sends the copy request for modelId, with the reply delivered to the activity's handler.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.main.FollowUpRequests;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

class SaveClickListener implements View.OnClickListener {

    final SystemVisitModelActivity activity;

    SaveClickListener(SystemVisitModelActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // When this returns false, no popup appears and no request is sent.
        if(AppUtils.checkExperience(activity)){
            // 弹出加载框
            RequestHelper.showPopLoading(activity);

            // 复制模板
            FollowUpRequests.copyFollowUpTemplate(activity,
                    activity.handler, activity.modelId);
        }
    }
}
