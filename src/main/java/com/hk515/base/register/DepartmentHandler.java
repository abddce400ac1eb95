package com.hk515.base.register;

import android.os.Handler;

/**
 * The page handler of ChooseDepartmentActivityOld (BaseActivity.setHandler). The page sends no
 * request, so no message comes to it.
 */
class DepartmentHandler extends Handler {
    final ChooseDepartmentActivityOld activity;

    DepartmentHandler(ChooseDepartmentActivityOld activity) {
        this.activity = activity;
    }
}
