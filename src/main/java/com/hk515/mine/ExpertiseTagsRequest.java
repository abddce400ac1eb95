/*
 * Sends the edited expertise tags for the activity's doctorId. The list is wrapped in a JSONArray
 * only when getApiPath runs, so the payload holds its contents at that moment, not at
 * construction.
 */
package com.hk515.mine;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

import java.util.ArrayList;

import org.json.JSONArray;

class ExpertiseTagsRequest extends RequestTask {

    private final DoctorPageActivity activity;
    private final ArrayList tags;

    ExpertiseTagsRequest(DoctorPageActivity activity, Activity context, ArrayList tags) {
        super(context);
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorUser/UpdateExpertiseTag",
                new ParamsBuilder()
                        .put("UserId", activity.doctorId)
                        .put("ExpertiseTag", new JSONArray(tags))
                        .getParams());
    }
}
