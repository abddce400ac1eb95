/*
 * Request task for FillPhoneRemindObservableFunc that POSTs to DoctorUser/GetUserInfoById with no
 * extra parameters; the activity goes to RequestTask.
 */
package com.hk515.main;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class UserInfoRequest extends RequestTask {
    final FillPhoneRemindObservableFunc outer;

    UserInfoRequest(FillPhoneRemindObservableFunc host, Activity activity) {
        super(activity);
        outer = host;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorUser/GetUserInfoById", null);
    }
}
