/*
 * Adds nothing to AnchorDismissListener; closing deselects the city anchor it is given.
 */
package com.hk515.base.register;

import android.view.View;

/** ChooseHospitalActivityOld's city drop-down closed. */
class CityDismissListener extends AnchorDismissListener {
    CityDismissListener(ChooseHospitalActivityOld activity, View anchor) {
        super(activity, anchor);
    }
}
