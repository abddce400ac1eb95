/*
 * Retry button of the detail page's error layout: it dismisses the loading layout through
 * RequestHelper, then asks the activity to load its page data again.
 */
package com.hk515.discover;

import android.view.View;

import com.hk515.utils.RequestHelper;

/**
 * 错误页面-重新加载按钮，点击监听器
 */
class LoadPageDataRetryListener implements View.OnClickListener {
    final DiscoverDetailActivity activity;

    LoadPageDataRetryListener(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RequestHelper.dismissLoadingForLoadLayout(activity);
        activity.loadPageData();
    }
}
