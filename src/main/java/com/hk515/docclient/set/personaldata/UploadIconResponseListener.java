/*
 * After a successful icon upload, shows the activity's kept bitmap as the avatar. A refused upload
 * only shows the server's message and leaves the old picture.
 */
package com.hk515.docclient.set.personaldata;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of DoctorUser/UpdateDoctorIcon: the uploaded picture becomes the avatar shown.
 */
class UploadIconResponseListener implements Response.Listener<JSONObject> {
    private final PersonalDataActivity activity;

    UploadIconResponseListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // The bitmap must already be set on the activity before the upload's answer arrives.
        activity.picImage.setImageBitmap(activity.bitmap);
        ToastUtils.showToast("头像上传成功");
    }
}
