/*
 * Pass-through step that shows the loading popup on the main thread before token validation
 * starts; LoadUrlSubscriber dismisses it.
 */
package com.hk515.bp;

import com.hk515.utils.RequestHelper;

class ShowLoadingFunc implements rx.functions.Func1<String, String> {

    final BpWebActivity activity;

    ShowLoadingFunc(BpWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call(String result) {
        RequestHelper.showPopLoading(activity);
        return result;
    }

}
