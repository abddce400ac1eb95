/*
 * Receives information-list results for InformationActivity, built with the no-argument Handler
 * constructor so it runs on the thread that created it. Every message first hides the loading
 * layout, stops the refresh spinner and clears the activity's cacheLoaded flag. Then code 1001 is
 * handled. On success, the page's items are merged into discoverList and the adapter is created
 * once or refreshed. On failure, a toast is shown and, if nothing is listed yet, an error layout
 * with a retry button.
 */
package com.hk515.discover;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.List;

class InformationHandler extends Handler {
    final InformationActivity activity;

    InformationHandler(InformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        RequestHelper.dismissLoadingForLoadLayout(activity);
        activity.refreshLayout.setRefreshing(false);
        // Clearing this before the first layout pass stops InformationLayoutListener from starting
        // the spinner after the data has already arrived.
        activity.cacheLoaded = false;
        switch (msg.what) {
            case 1001:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // Page 1 means a fresh load or refresh, so old items are dropped before
                        // adding. The page counter advances after every non-null payload.
                        if (activity.page == 1) {
                            activity.discoverList.clear();
                        }

                        activity.page++;
                        activity.discoverList.addAll((List) msg.obj);
                        if (activity.adapter == null) {
                            activity.adapter = new DiscoverAdapter(activity, activity.discoverList);
                            activity.listView.setAdapter(activity.adapter);
                        } else {
                            LogUtils.logError("notifyDataSetChanged");
                            activity.adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (msg.obj != null) {
                            ToastUtils.showToast((String) msg.obj);
                        }
                        if (activity.discoverList.size() == 0) {
                            RequestHelper.showNoData(activity);
                        }
                    }
                    // Pull-up loading is offered only while the total is a non-zero multiple of
                    // 20. For example, 40 items gives BOTH, while 35 or 0 items gives TOP only.
                    if (activity.discoverList.size() % 20 != 0 || activity.discoverList.size() == 0) {
                        LogUtils.logError("TOP");
                        activity.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        LogUtils.logError("BOTH");
                        activity.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                } else {
                    if (msg.obj != null) {
                        ToastUtils.showToast((String) msg.obj);
                    }
                    if (activity.discoverList.size() == 0) {
                        // The retry listener is handed this handler so it can reach the activity.
                        RequestHelper.showLoadingErrorForLoadLayout(activity, new InformationRetryListener(this));
                    }
                }
                break;
        }
    }
}
