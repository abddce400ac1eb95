package com.hk515.docclient.discover;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.utils.ToastUtils;

/** The carousel could not be had: the screen says so and asks again when the user comes back (onResume). */
class CarouselErrorListener implements Response.ErrorListener {
    private final DiscoverIndexActivity activity;

    CarouselErrorListener(DiscoverIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loaded = false;
        ToastUtils.showToast("活动加载失败，请稍后重试");
    }
}
