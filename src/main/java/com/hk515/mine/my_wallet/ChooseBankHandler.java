/*
 * Loads the bank list into ChooseBankActivity. On success, the activity's banks list is replaced
 * by the reply and bound through a new ChooseListAdapter. A null reply and a failed request both
 * end in the load-layout error view.
 */
package com.hk515.mine.my_wallet;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.ChooseListAdapter;
import com.hk515.utils.RequestHelper;

import java.util.Collection;

/**
 * 描述： 选择银行的handler
 */

class ChooseBankHandler extends Handler {
    final ChooseBankActivity activity;

    ChooseBankHandler(ChooseBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // Dismissed only when arg1 reports success; on the failure path the error view
                    // takes over the layout.
                    RequestHelper.dismissLoadingForLoadLayout(activity);
                    if (msg.obj != null) {
                        activity.banks.clear();
                        // The list is cleared, then refilled, so the adapter built next sees only
                        // this reply's banks.
                        activity.banks.addAll((Collection) msg.obj);
                        activity.adapter = new ChooseListAdapter(activity, activity.banks);
                        activity.listView.setAdapter(activity.adapter);
                    } else {
                        // Unlike ChooseAccountHandler, a successful reply with no data is treated
                        // the same as a failed request.
                        RequestHelper.showLoadingErrorForLoadLayout(activity,activity);
                    }
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity,activity);
                }
                break;
        }
    }
}
