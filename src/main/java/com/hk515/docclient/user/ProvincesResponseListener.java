/*
 * Hides the loading view. When IsSuccess holds and ReturnData is an array, it turns each row into
 * a map with the keys Id and Name, which are the keys ProvinceItemClickListener reads back, and
 * sets a new ProvinceAdapter over those maps. Otherwise it only shows ReturnMessage.
 */
package com.hk515.docclient.user;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of BasicData/GetProvince (rows ProvinceId, ProvinceName): the provinces as rows of Id and
 * Name.
 */
class ProvincesResponseListener implements Response.Listener<JSONObject> {
    private final ChooseAreaActivity activity;

    ProvincesResponseListener(ChooseAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.hideLoading(activity);
        JSONArray rows = response.optJSONArray("ReturnData");
        if (!response.optBoolean("IsSuccess") || rows == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // A new list is built on every answer and handed to a new adapter instead of changing the
        // old one's rows; an empty ReturnData array yields an empty list.
        List<Map<String, String>> provinces = new ArrayList<Map<String, String>>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            Map<String, String> province = new HashMap<String, String>();
            province.put("Id", row.optString("ProvinceId"));
            province.put("Name", row.optString("ProvinceName"));
            provinces.add(province);
        }
        activity.adapter = activity.new ProvinceAdapter(provinces);
        activity.listView.setAdapter(activity.adapter);
    }
}
