/*
 * Turns a tapped row of the province list into its map of Id and Name and remembers both on the
 * activity. It then opens ChooseCityActivity with request code 101 and those two values as extras.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

/**
 * A province opens its cities; their choice (result code 101) closes this page too.
 */
class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseAreaActivity activity;

    ProvinceItemClickListener(ChooseAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views shift positions, e.g. with one header position 0 gives -1. A tap on a
        // header is ignored, and so is a tap before ProvincesResponseListener has set the adapter.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (activity.adapter == null || index < 0 || index >= activity.adapter.getCount()) {
            return;
        }
        Map<String, String> province = (Map<String, String>) activity.adapter.getItem(index);
        activity.selectedProvinceId = province.get("Id");
        activity.selectedProvinceName = province.get("Name");
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        intent.putExtra("Id", activity.selectedProvinceId);
        intent.putExtra("Name", activity.selectedProvinceName);
        activity.startActivityForResult(intent, 101);
    }
}
