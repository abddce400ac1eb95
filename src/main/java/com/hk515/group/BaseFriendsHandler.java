/*
 * Handles friend-list load results on the handler's thread. Message 0 is the first load: it fills
 * and sorts friends, builds the adapter, adds header views and shows or hides the empty view; on
 * failure it shows the error layout, whose retry uses clickListener. Message 1 is a refresh: it
 * refills the list and rebuilds the adapter, or shows a toast on failure, and always stops the
 * spinner. Message 321 starts the spinner. Every message is then passed on to the activity's own
 * handleMessage.
 */
package com.hk515.group;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.Collection;

class BaseFriendsHandler extends Handler {

    final BaseFriendsActivity activity;

    BaseFriendsHandler(BaseFriendsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 8 is View.GONE; the empty view is hidden when friends exist and shown (0, View.VISIBLE)
        // otherwise.
        int hidden = 8;
        switch (msg.what) {
            case 0:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    this.activity.needsSave = true;
                    this.activity.friends.clear();
                    if (msg.obj != null) {
                        this.activity.friends.addAll((Collection) msg.obj);
                        AppUtils.sortFriends(this.activity.friends);
                        // The background step runs only when data arrived; a null result leaves
                        // friends empty.
                        this.activity.loadInBackground();
                    }

                    // Headers are added on each successful first load, before setAdapter attaches
                    // the new adapter.
                    this.activity.adapter = this.activity.new MyAdapter(this.activity.friends);
                    this.activity.listView.addHeaderView(this.activity.headerView);
                    for (View v : this.activity.headerViews) {
                        this.activity.listView.addHeaderView(v);
                    }

                    this.activity.listView.setAdapter(this.activity.adapter);
                    if (this.activity.emptyView != null) {
                        this.activity.emptyView.setVisibility(this.activity.friends.size() > 0 ? 8 : 0);
                    }

                    RequestHelper.dismissLoadingForLoadLayout(this.activity);
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(this.activity, this.activity.clickListener);
                }
                break;
            case 1:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    this.activity.needsSave = true;
                    this.activity.friends.clear();
                    if (msg.obj != null) {
                        this.activity.friends.addAll((Collection) msg.obj);
                        AppUtils.sortFriends(this.activity.friends);
                        if (this.activity.adapter != null) {
                            // Either way a fresh adapter over friends replaces any old one.
                            this.activity.adapter = this.activity.new MyAdapter(this.activity.friends);
                            this.activity.listView.setAdapter(this.activity.adapter);
                        } else {
                            this.activity.adapter = this.activity.new MyAdapter(this.activity.friends);
                            this.activity.listView.setAdapter(this.activity.adapter);
                        }

                        this.activity.loadInBackground();
                    } else {
                        // A successful but null result clears friends and shows a no-data toast.
                        ToastUtils.showToast("没有数据");
                        if (this.activity.adapter != null) {
                            this.activity.adapter.notifyDataSetChanged();
                        }
                    }

                    if (this.activity.emptyView != null) {
                        this.activity.emptyView.setVisibility(this.activity.friends.size() > 0 ? hidden : 0);
                    }
                } else {
                    // On failure msg.obj must be non-null, since its text is shown.
                    ToastUtils.showToast(msg.obj.toString());
                }

                // Reached on both success and failure, so the spinner always stops.
                this.activity.refreshLayout.setRefreshing(false);
                break;
            case 321:
                // 321 turns the spinner on and falls out of the switch to the forward below.
                this.activity.refreshLayout.setRefreshing(true);
        }

        // Every message, including unlisted what values, also reaches the activity.
        this.activity.handleMessage(msg);
    }
}
