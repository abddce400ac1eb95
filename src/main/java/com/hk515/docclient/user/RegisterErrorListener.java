/*
 * On a network failure of the registration request, it hides the loading view, makes the top-right
 * view clickable again and shows a network message, so the user can submit once more.
 */
package com.hk515.docclient.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * api/DoctorUser/RegisterDoctor failed: the button works again.
 */
class RegisterErrorListener implements Response.ErrorListener {
    private final RegistFourthActivity activity;

    RegisterErrorListener(RegistFourthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.hideLoading(activity);
        activity.findViewById(R.id.top_right).setClickable(true);
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
