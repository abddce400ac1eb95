/*
 * Loads the withdrawal-account list into ChooseAccountActivity. On success, the activity's
 * accounts list is replaced by the reply and a fresh adapter is bound to the list view. A null
 * reply shows the no-data view, and a failed request shows the load-layout error view.
 */
package com.hk515.mine.my_wallet;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;

import java.util.Collection;

/**
 * 描述： 选择提现账号activity的handler
 */

class ChooseAccountHandler extends Handler {
    final ChooseAccountActivity activity;

    ChooseAccountHandler(ChooseAccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:

                RequestHelper.dismissLoadingForLoadLayout(activity);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // Clearing before addAll replaces the list contents rather than appending,
                        // so a repeated load does not duplicate entries.
                        activity.accounts.clear();
                        activity.accounts.addAll((Collection) msg.obj);
                        // ListViewAdapter is an inner class of the activity, so it is created
                        // through the activity instance.
                        activity.adapter = activity.new ListViewAdapter();
                        activity.listView.setAdapter(activity.adapter);
                    } else {
                        // A successful but empty reply is shown as "no data", not as an error.
                        RequestHelper.showNoData(activity);
                    }
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity,activity);
                }
                break;
        }
    }
}
