/*
 * Applies search responses and UI cues to a BaseSearchActivity. The activity's onResultMessage
 * sees each message first and can consume it by returning true. Code 0 replaces the results and
 * builds a new adapter, and code 2 appends a page. Two codes defined by the activity either click
 * the search button or open the tips drop-down.
 */
package com.hk515.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Collection;

class BaseSearchHandler extends Handler {
    final BaseSearchActivity activity;

    BaseSearchHandler(BaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.onResultMessage(msg))
            return;

        switch (msg.what){
            case 0:
                if (msg.arg1 == RequestHelper.SUCCESS){
                    if (msg.obj!=null) {
                        activity.messageText.setVisibility(View.GONE);
                        activity.results.clear();
                        // results is cleared and refilled in place, and a fresh adapter is built
                        // over it on every successful search that has data.
                        activity.results.addAll((Collection) msg.obj);
                        activity.adapter = activity.createAdapter(activity.results);
                        activity.listView.setAdapter(activity.adapter);
                    } else {
                        // On an empty result the empty state is shown, and any rows still on
                        // screen are cleared if an adapter already exists.
                        activity.showEmptyOrError(BaseSearchActivity.emptyState);
                        if (activity.adapter!=null) {
                            activity.results.clear();
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failure is handled the same way, except that the network error state is
                    // shown.
                    activity.showEmptyOrError(BaseSearchActivity.networkErrorState);
                    if (activity.adapter!=null) {
                        activity.results.clear();
                        activity.adapter.notifyDataSetChanged();
                    }
                }
                // The popup loading and the indicator are dismissed on every outcome of a new search.
                RequestHelper.dismissPopLoading();
                activity.refreshLayout.setRefreshing(false);
                break;
            case 2:
                if (msg.arg1 == RequestHelper.SUCCESS){
                    if (msg.obj!=null) {
                        // Appending requires an adapter from an earlier what 0 that returned data.
                        activity.results.addAll((Collection) msg.obj);
                        activity.adapter.notifyDataSetChanged();
                    } else
                        ToastUtils.showToast("没有更多数据了");
                } else
                    ToastUtils.showToast(msg.obj.toString());
                // The refresh indicator stops after any outcome of a page load.
                activity.refreshLayout.setRefreshing(false);
                break;
            // a drop-down item was clicked: trigger the search button
            case BaseSearchActivity.searchWhat:
                // BaseSearchItemClickListener posts this code after a drop-down pick, so the pick
                // runs BaseSearchClickListener's search path with the chosen text.
                if (activity.okButton!=null)
                    activity.okButton.performClick();
                break;
            case BaseSearchActivity.tipWhat:
                activity.searchInput.showDropDown();
                break;
        }
    }
}
