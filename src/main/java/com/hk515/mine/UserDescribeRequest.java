/*
 * Posts an edited self-description for the activity's doctorId. The text is fixed at construction,
 * while the id is read when getApiPath runs.
 */
package com.hk515.mine;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class UserDescribeRequest extends RequestTask {
    private final DoctorPageActivity activity;
    private final String describe;

    UserDescribeRequest(DoctorPageActivity activity, Activity context, String describe) {
        super(context);
        this.activity = activity;
        this.describe = describe;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorUser/UpdateUserDescribe",
                new ParamsBuilder()
                        .put("UserId", activity.doctorId)
                        .put("UserDescribe", describe)
                        .getParams());
    }
}
