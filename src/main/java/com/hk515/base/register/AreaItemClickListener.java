package com.hk515.base.register;

import android.view.View;

/** The area picked in ChooseHospitalActivityOld's drop-down. */
class AreaItemClickListener extends AnchorItemClickListener {
    AreaItemClickListener(ChooseHospitalActivityOld activity, View anchor) {
        super(activity, anchor);
    }
}
