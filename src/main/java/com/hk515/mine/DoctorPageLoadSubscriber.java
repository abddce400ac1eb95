/*
 * Waits for both halves of the page load. Every response reaches onSuccess, but the page is
 * redrawn only once articleLoaded and appraiseLoaded are both true. After the redraw, the title
 * bar update is posted to run later on the main thread, and the loading layout is dismissed. A
 * failure first shows the error layout, then runs the same completion check.
 */
package com.hk515.mine;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class DoctorPageLoadSubscriber extends ResultSubscriber {

    final DoctorPageActivity activity;

    DoctorPageLoadSubscriber(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        if (!activity.articleLoaded || !activity.appraiseLoaded) return;
        activity.refreshPage();
        // Posting to top_right2 runs the update from the view's message queue rather than inside
        // this callback.
        activity.topBar.holder.top_right2.post(new TitleBarUpdateRunnable(this));
        RequestHelper.dismissLoadingForLoadLayout(activity);
    }

    @Override
    public void onFailure(ApiResponse response) {
        RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
        onSuccess(response);
    }
}
