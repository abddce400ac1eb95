/*
 * Handles the Volley reply for the discover carousel. It parses the rows into carousels, gives the
 * pager a fresh adapter and dots, and then starts a single-thread scheduler. That scheduler runs
 * scrollTask, which asks the handler to advance the pager.
 */
package com.hk515.docclient.discover;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.hk515.entity.CarouselInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The carousel's activities arrived: they fill the pager and its dots, the pager starts its
 * endless run and turns every 4 seconds. An empty list leaves the pager empty.
 */
class CarouselSuccessListener implements Response.Listener<JSONObject> {
    private final DiscoverIndexActivity activity;

    CarouselSuccessListener(DiscoverIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply that arrives after the screen has begun finishing is dropped, so no views of a
        // closing screen are touched.
        if (activity.isFinishing()) {
            return;
        }
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONArray rows = response.optJSONArray(HttpHelper.XDATAS);
        // An empty or missing list returns before clear(), so any carousels already shown stay.
        if (rows == null || rows.length() == 0) {
            return;
        }
        Gson gson = new Gson();
        activity.carousels.clear();
        for (int i = 0; i < rows.length(); i++) {
            activity.carousels.add(gson.fromJson(rows.optJSONObject(i).toString(), CarouselInfo.class));
        }
        activity.carouselAdapter = activity.new CarouselAdapter(activity);
        activity.pager.setAdapter(activity.carouselAdapter);
        activity.setupPoints();
        activity.initData();
        // A single picture needs no turning, so no scheduler is made. Otherwise the first run
        // comes 4 seconds after this call, then every 4 seconds.
        if (activity.carousels.size() > 1) {
            activity.scheduler = Executors.newSingleThreadScheduledExecutor();
            activity.scheduler.scheduleAtFixedRate(activity.scrollTask, 4, 4, TimeUnit.SECONDS);
        }
    }
}
