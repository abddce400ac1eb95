/*
 * Applies the results of the activity-list request to its fragment. On success it replaces or
 * extends the shared item list and refreshes the adapter. On failure it shows or stores the server
 * message, and shows an error screen with a retry action when there are no items. It also decides
 * whether the swipe layout may load more items at the bottom.
 */
package com.hk515.annoumcement;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.List;

class AnnoumcementHandler extends Handler {

    final AnnoumcementIndexFragment fragment;

    AnnoumcementHandler(AnnoumcementIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message first clears the loading overlay, the spinner and a pending spinner
        // request from the layout listener, and only then is the result examined.
        RequestHelper.dismissLoadingForLoadLayout(fragment.rootView);
        fragment.refreshLayout.setRefreshing(false);
        fragment.pendingRefresh = false;
        switch (msg.what) {
            case 1001:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // A response for page 1 comes from a first load or a pull-to-refresh, so
                        // it replaces the list instead of appending to it, including any items
                        // restored from the cache.
                        if (fragment.pageIndex == 1) {
                            fragment.items.clear();
                        }
                        // After this pageIndex names the next page, which is the one a bottom pull
                        // requests.
                        fragment.pageIndex += 1;
                        fragment.items.addAll((List<DiscoverInfo>) msg.obj);
                        if (fragment.adapter == null) {
                            fragment.adapter = fragment.new AnnoumcementAdapter(fragment.items);
                            fragment.listView.setAdapter(fragment.adapter);
                        } else {
                            LogUtils.logError("notifyDataSetChanged");
                            fragment.adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (msg.obj != null) {
                            fragment.pendingMessage = (String) msg.obj;
                            // While showMessage is still true the text is kept for onPageShow to
                            // display; after that it is shown at once.
                            if (!fragment.showMessage) {
                                ToastUtils.showToast(fragment.pendingMessage);
                                fragment.pendingMessage = "";
                            }
                        }
                        if (fragment.items.size() == 0) {
                            RequestHelper.showNoData(fragment.rootView);
                        }
                    }
                    // A count that is a whole multiple of 20 is treated as a full page, so bottom
                    // loading stays enabled: 40 items allow BOTH, while 35 items or none allow
                    // only TOP.
                    if (fragment.items.size() % 20 != 0 || fragment.items.size() == 0) {
                        LogUtils.logError("TOP");
                        fragment.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        LogUtils.logError("BOTH");
                        fragment.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                } else {
                    if (msg.obj != null) {
                        fragment.pendingMessage = (String) msg.obj;
                        if (!fragment.showMessage) {
                            ToastUtils.showToast(fragment.pendingMessage);
                            fragment.pendingMessage = "";
                        }
                    }
                    // The retry screen only replaces an empty list; when items are already shown,
                    // the failure is reported by the message alone.
                    if (fragment.items.size() == 0) {
                        RequestHelper.showLoadingErrorForLoadLayout(fragment.rootView,
                                new RetryClickListener(this));
                    }
                }
                break;
            default:
                break;

        }
    }
}
