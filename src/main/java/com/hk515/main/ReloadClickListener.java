/*
 * Reload button handler: empties the current items, shows the loading view, then asks the activity
 * to fetch the list again.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.RequestHelper;

/*实现”重新加载“点击事件监听器
 * */
class ReloadClickListener implements View.OnClickListener {
    private final TodayRegistrationHandler host;

    ReloadClickListener(TodayRegistrationHandler host) {
        this.host = host;
    }

    public void onClick(View v) {
        host.activity.items.clear();
        RequestHelper.showLoadingForLoadLayout(host.activity);
        host.activity.reloadList();
    }
}
