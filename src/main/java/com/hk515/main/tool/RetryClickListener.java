/*
 * Retry action for the template screen's load-error layout: it shows the loading layout again and
 * asks the activity to reload the template details.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.RequestHelper;

class RetryClickListener implements View.OnClickListener {

    final SystemVisitModelHandler handler;

    RetryClickListener(SystemVisitModelHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(View v) {
        RequestHelper.showLoadingForLoadLayout(handler.activity);
        // 请求模板详情
        handler.activity.loadModel();
    }
}
