/*
 * Adds nothing to AnchorDismissListener; closing deselects the area anchor it is given.
 */
package com.hk515.base.register;

import android.view.View;

/** ChooseHospitalActivityOld's area drop-down closed. */
class AreaDismissListener extends AnchorDismissListener {
    AreaDismissListener(ChooseHospitalActivityOld activity, View anchor) {
        super(activity, anchor);
    }
}
