/*
 * Builds the delete-friend call. The signed-in user's id is sent as the sender and the shown
 * doctor's id as the receiver, and both are read when getApiPath runs. The result of getUser() is
 * dereferenced, so a user must be signed in.
 */
package com.hk515.mine;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class DeleteDoctorRequest extends RequestTask {

    private final DeleteDoctorClickListener listener;

    DeleteDoctorRequest(DeleteDoctorClickListener listener, Activity activity) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorUser/DoctorDeleteDoctor",
                new ParamsBuilder()
                        .put("SendDoctorId", UserManager.getInstance().getUser().getId())
                        .put("ReceiveDoctorId", listener.activity.doctorId)
                        .getParams());
    }
}
