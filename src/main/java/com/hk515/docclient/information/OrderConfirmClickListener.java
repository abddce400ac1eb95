/*
 * Collects the IDs of the department maps whose checked flag is set and hands them as a JSON array
 * to saveSubscriptions, after the progress dialog is shown. Nothing happens until the department
 * list has loaded.
 */
package com.hk515.docclient.information;

import android.view.View;

import com.hk515.util.HttpHelper;

import org.json.JSONArray;

import java.util.Map;

/** The confirm button sends the marked departments as the doctor's subscriptions. */
class OrderConfirmClickListener implements View.OnClickListener {
    final OrderActivity activity;

    OrderConfirmClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.departments == null) {
            return;
        }
        JSONArray ids = new JSONArray();
        for (Map<String, Object> department : activity.departments) {
            // Each map needs a Boolean under checkedKey; SubscriptionListCallback puts one for
            // every row.
            if ((Boolean) department.get(activity.checkedKey)) {
                ids.put(department.get(activity.departmentIdKey));
            }
        }
        HttpHelper.showProgressDialog(activity);
        activity.saveSubscriptions(ids);
    }
}
