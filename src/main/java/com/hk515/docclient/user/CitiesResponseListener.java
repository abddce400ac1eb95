/*
 * Success listener for one province's city list. After hiding loading it refills activity.cities
 * from the ReturnData rows and sets a fresh CityAdapter on the list view. A failed answer shows
 * ReturnMessage and keeps the old list and adapter.
 */
package com.hk515.docclient.user;

import com.android.volley.Response;
import com.hk515.entity.CityInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of BasicData/GetCity (rows CityId, CityName): the province's cities.
 */
class CitiesResponseListener implements Response.Listener<JSONObject> {
    private final ChooseCityActivity activity;

    CitiesResponseListener(ChooseCityActivity activity) {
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
        // Cleared, not replaced, so the list object held by the activity stays the same one.
        activity.cities.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            CityInfo city = new CityInfo();
            city.setCityId(row.optString("CityId"));
            city.setCityName(row.optString("CityName"));
            activity.cities.add(city);
        }
        // CityAdapter is an inner class of the activity, so it is built through activity.new and
        // is created only after the list is filled.
        activity.adapter = activity.new CityAdapter();
        activity.listView.setAdapter(activity.adapter);
    }
}
