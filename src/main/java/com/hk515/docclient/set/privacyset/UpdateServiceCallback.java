/*
 * Success listener for the patient-service save. On success it rebuilds activity.serviceType from
 * the open box and the old remote bit, writes it to the User from UserManager and finishes. A
 * rejected save only shows ReturnMessage.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.hk515.entity.User;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

import org.json.JSONObject;

/**
 * Answer of DoctorConfig/UpdatePatientServicesConfig: the user's service type gains or loses the
 * patient service (2), the remote-doctor service (1) stays as it was.
 */
class UpdateServiceCallback implements Response.Listener<JSONObject> {
    private final PatientServiceSetActivity activity;

    UpdateServiceCallback(PatientServiceSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog();
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        boolean open = activity.openServiceBox.isChecked();
        // Types 1 and 3 carry the remote-doctor bit, which is kept unchanged.
        boolean remote = activity.serviceType == 1 || activity.serviceType == 3;
        // Example: serviceType 3 with the box cleared gives 1 + 0 = 1; serviceType 0 with the box
        // checked gives 0 + 2 = 2.
        activity.serviceType = (remote ? 1 : 0) + (open ? 2 : 0);
        User user = UserManager.getInstance(activity).getUser();
        // If UserManager returns no User, only the activity field changes.
        if (user != null) {
            user.setServiceType(activity.serviceType);
        }
        ToastUtils.showToast("设置成功");
        activity.finish();
    }
}
