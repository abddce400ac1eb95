package com.hk515.base.register;

import android.view.View;

/** The city picked in ChooseHospitalActivityOld's drop-down. */
class CityItemClickListener extends AnchorItemClickListener {
    CityItemClickListener(ChooseHospitalActivityOld activity, View anchor) {
        super(activity, anchor);
    }
}
