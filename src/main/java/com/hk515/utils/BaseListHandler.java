/*
 * Applies the results of list requests to a BaseListActivity on the handler's thread. It fills or
 * extends the activity's shared items list, builds or refreshes the adapter, and toggles the
 * refresh indicator and the loading layout. It also sets cacheEnabled and noMoreData. After every
 * message, whatever its code, it passes the message to the activity's onMessage hook.
 */
package com.hk515.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.docclient.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * what 0 is the first load and replaces the whole list; what 1 replaces the items after a
 * pull-to-refresh; what 2 appends a further page. arg1 == RequestHelper.SUCCESS means success.
 */
class BaseListHandler extends Handler{
    final BaseListActivity activity;

    BaseListHandler(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    activity.cacheEnabled = true;
                    if (msg.obj!=null) {
                        activity.noMoreData = false;
                        // activity.items is cleared and refilled in place, and that same list
                        // object goes to createAdapter; case 1 relies on this when it only calls
                        // notifyDataSetChanged.
                        activity.items.clear();
                        activity.items.addAll((Collection) msg.obj);

                        // Header views are added before setAdapter, which older ListView versions
                        // require.
                        ArrayList<View> views = activity.getHeaderViews();
                        if (views!=null && views.size()>0)
                            for (View view:views)
                                activity.listView.addHeaderView(view);

                        activity.adapter = activity.createAdapter(activity.items);
                        activity.listView.setAdapter(activity.adapter);
                        RequestHelper.dismissLoadingForLoadLayout(activity.getActivity());
                    } else {
                        // A success with a null payload means there are no items, so the load
                        // layout shows the empty state instead of a list.
                        RequestHelper.showNoData(activity.getActivity());
                    }
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity.getActivity(), activity.clickListener);
                }
                break;
            case 1:
                activity.refreshLayout.setRefreshing(false);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    activity.cacheEnabled = true;
                    if (msg.obj!=null){
                        activity.noMoreData = false;
                        activity.items.clear();
                        activity.items.addAll((Collection) msg.obj);
                    } else {
                        activity.items.clear();
                        RequestHelper.showNoData(activity);
                    }
                    // The adapter is still null if the first load never succeeded with data, so it
                    // is created here in that case.
                    if (activity.adapter!=null)
                        activity.adapter.notifyDataSetChanged();
                    else {
                        activity.adapter = activity.createAdapter(activity.items);
                        activity.listView.setAdapter(activity.adapter);
                    }
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            case 2:
                activity.refreshLayout.setRefreshing(false);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    activity.cacheEnabled = true;
                    if (msg.obj!=null){
                        // A further page is appended after the existing items, which requires an
                        // adapter from an earlier load with data.
                        activity.items.addAll((Collection) msg.obj);
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(R.string.no_more_data);
                        // Only a later successful what 0 or what 1 with data sets noMoreData back
                        // to false.
                        activity.noMoreData = true;
                    }
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            default:
                break;
        }

        // onMessage runs after the built-in handling for every code, including unknown ones, so
        // the activity sees the list already updated.
        activity.onMessage(msg);
    }
}
