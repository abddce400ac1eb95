/*
 * Confirm handler of ChooseCityActivity. It refuses with a toast until a city id is selected. It
 * then puts city and province into a new result intent, sets code 101 and finishes.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.view.View;

import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

/**
 * "确定": the checked city and its province go back with result code 101.
 */
class CityConfirmClickListener implements View.OnClickListener {
    private final ChooseCityActivity activity;

    CityConfirmClickListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(activity.selectedCityId)) {
            ToastUtils.showToast("请选择城市");
            return;
        }
        // Also kept on the activity; cityName is the name recorded with selectedCityId by
        // CityItemClickListener.
        activity.resultIntent = new Intent();
        activity.resultIntent.putExtra("City", activity.cityName);
        activity.resultIntent.putExtra("CityId", activity.selectedCityId);
        activity.resultIntent.putExtra("Area", activity.provinceName);
        activity.resultIntent.putExtra("AreaId", activity.provinceId);
        // Extras City and CityId carry the city, Area and AreaId the province; 101 is also the
        // request code CityRowClickListener starts the pickers with.
        activity.setResult(101, activity.resultIntent);
        activity.finish();
    }
}
