/*
 * On a failed password request, makes the right button clickable again so the change can be
 * resent, and shows a network-error toast.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.utils.ToastUtils;

/**
 * api/DoctorUser/ChangePassword failed: the button works again.
 */
class ChangePasswordErrorCallback implements Response.ErrorListener {
    private final ModifyPasswordActivity activity;

    ChangePasswordErrorCallback(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.findViewById(R.id.top_right).setClickable(true);
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
