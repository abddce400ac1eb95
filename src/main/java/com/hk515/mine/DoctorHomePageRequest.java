/*
 * Builds the request for a doctor's home page data. It posts only the activity's doctorId, read
 * when getApiPath runs, and hands the request code to RequestTask.
 */
package com.hk515.mine;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class DoctorHomePageRequest extends RequestTask {

    private final DoctorPageActivity activity;

    DoctorHomePageRequest(DoctorPageActivity activity, Activity context, int request) {
        super(context, request);
        this.activity = activity;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorUser/GetDoctorHomePage", new ParamsBuilder()
                .put("DoctorUserId", activity.doctorId)
                .getParams());
    }
}
