/*
 * Builds the request for a doctor's appraisals. It posts the activity's doctorId with the fixed
 * index window 0 to 19, which is twenty entries. The id is read when getApiPath runs, not at
 * construction, and the request code goes to RequestTask.
 */
package com.hk515.mine;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class AppraiseListRequest extends RequestTask {

    private final DoctorPageActivity activity;

    AppraiseListRequest(DoctorPageActivity activity, Activity context, int request) {
        super(context, request);
        this.activity = activity;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("Appraise/QueryDoctorAppraise", new ParamsBuilder()
                .put("DoctorUserId", activity.doctorId)
                .put("StartIndex", 0)
                .put("EndIndex", 19)
                .getParams());
    }
}
