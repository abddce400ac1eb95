/*
 * Applies load results to BaseShareDoctorActivity. Message 0 is the first load, which fills
 * friends and builds the list; message 1 is a refresh that reuses the existing adapter; 321 only
 * turns the refresh spinner on. A success that carries an object refills friends, drops the local
 * share entry through removeLocalShare and starts the load thread. Every message, handled or not,
 * is then forwarded to activity.handleResult.
 */
package com.hk515.discover.share_doctor;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.Collection;

class BaseShareDoctorHandler extends Handler {
    final BaseShareDoctorActivity activity;

    BaseShareDoctorHandler(BaseShareDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // First load: on success the list is built from scratch, and on failure the load
            // layout shows an error whose click goes to deleteClickListener.
            case 0:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    activity.dirty = true;
                    // friends is cleared even when msg.obj is null, so a success with no data ends
                    // in an empty list.
                    activity.friends.clear();
                    if (msg.obj != null) {
                        activity.friends.addAll((Collection<? extends BaseFriendInfo>) msg.obj);
                        activity.removeLocalShare();
                        activity.startLoadThread();
                    }
                    // The new adapter wraps friends itself, so the in-place refills in case 1
                    // appear through notifyDataSetChanged.
                    activity.adapter = activity.new MyAdapter(activity.friends);
                    // Headers are added before setAdapter, which older Android versions require.
                    activity.listView.addHeaderView(activity.headerView);
                    for (View header : activity.headerViews) {
                        activity.listView.addHeaderView(header);
                    }
                    activity.listView.setAdapter(activity.adapter);
                    // emptyView is optional; it is shown only when friends ended up empty.
                    if (activity.emptyView != null) {
                        activity.emptyView.setVisibility(activity.friends.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                    RequestHelper.dismissLoadingForLoadLayout(activity);
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity.deleteClickListener);
                }
                break;
            // Refresh: the adapter must already exist from case 0, because this branch only
            // notifies it.
            case 1:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    activity.dirty = true;
                    activity.friends.clear();
                    if (msg.obj != null) {
                        activity.friends.addAll((Collection<? extends BaseFriendInfo>) msg.obj);
                        activity.removeLocalShare();
                        activity.adapter.notifyDataSetChanged();
                        activity.startLoadThread();
                    } else {
                        ToastUtils.showToast("没有数据");
                        activity.adapter.notifyDataSetChanged();
                    }
                    if (activity.emptyView != null) {
                        activity.emptyView.setVisibility(activity.friends.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    // On failure, msg.obj carries the error text shown in the toast.
                    ToastUtils.showToast(msg.obj.toString());
                }
                // The spinner stops after both success and failure.
                activity.refreshLayout.setRefreshing(false);
                break;
            case 321:
                activity.refreshLayout.setRefreshing(true);
                break;
        }
        activity.handleResult(msg);
    }
}
