package com.hk515.base.register;

import android.os.Handler;

/**
 * The page handler of ChooseHospitalActivityOld (BaseActivity.setHandler). The page sends no
 * request, so no message comes to it.
 */
class HospitalHandler extends Handler {
    final ChooseHospitalActivityOld activity;

    HospitalHandler(ChooseHospitalActivityOld activity) {
        this.activity = activity;
    }
}
