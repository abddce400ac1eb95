/*
 * When the update request fails, makes the title bar's right button clickable again so the changes
 * can be resent, and shows a network-error toast.
 */
package com.hk515.docclient.set.personaldata;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.utils.ToastUtils;

/**
 * DoctorUser/UpdateDoctorInfo failed: the button works again.
 */
class UpdateInfoErrorListener implements Response.ErrorListener {
    private final ModifyDataActivity activity;

    UpdateInfoErrorListener(ModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.findViewById(R.id.top_right).setClickable(true);
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
