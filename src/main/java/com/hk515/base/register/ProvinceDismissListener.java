/*
 * Adds nothing to AnchorDismissListener; closing deselects the province anchor it is given.
 */
package com.hk515.base.register;

import android.view.View;

/** ChooseHospitalActivityOld's province drop-down closed. */
class ProvinceDismissListener extends AnchorDismissListener {
    ProvinceDismissListener(ChooseHospitalActivityOld activity, View anchor) {
        super(activity, anchor);
    }
}
