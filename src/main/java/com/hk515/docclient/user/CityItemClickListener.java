/*
 * Item click handler for the city list. It turns the clicked position into an index into
 * activity.cities, records that city's id and name as the selection and asks the adapter to
 * redraw.
 */
package com.hk515.docclient.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.entity.CityInfo;

/**
 * A city becomes the checked one.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseCityActivity activity;

    CityItemClickListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count toward position; with one header, position 3 maps to cities index 2.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // Clicks on headers or footers give an index outside the list and are ignored.
        if (index < 0 || index >= activity.cities.size()) {
            return;
        }
        CityInfo city = activity.cities.get(index);
        activity.selectedCityId = city.getCityId();
        activity.cityName = city.getCityName();
        activity.adapter.notifyDataSetChanged();
    }
}
