/*
 * Retry button on the load-error layout, which DiscoverDetailHandler shows when the detail request
 * fails: it calls displayContent again through the handler's activity.
 */
package com.hk515.discover;

import android.view.View;

/**
 * 重新载入按钮点击监听器
 */
class RetryLoadClickListener implements View.OnClickListener {
    final DiscoverDetailHandler parent;

    RetryLoadClickListener(DiscoverDetailHandler handler) {
        this.parent = handler;
    }

    @Override
    public void onClick(View v) {
        parent.activity.displayContent();
    }
}
