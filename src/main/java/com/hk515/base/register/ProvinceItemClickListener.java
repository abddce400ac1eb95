package com.hk515.base.register;

import android.view.View;

/** The province picked in ChooseHospitalActivityOld's drop-down. */
class ProvinceItemClickListener extends AnchorItemClickListener {
    ProvinceItemClickListener(ChooseHospitalActivityOld activity, View anchor) {
        super(activity, anchor);
    }
}
