package com.hk515.base.register;

import android.view.View;
import android.widget.PopupWindow;

/**
 * ChooseHospitalActivityOld's drop-down closed: its text view is no longer marked as selected.
 * Province, city and area each have their own subclass.
 */
class AnchorDismissListener implements PopupWindow.OnDismissListener {
    final ChooseHospitalActivityOld activity;
    final View anchor;

    AnchorDismissListener(ChooseHospitalActivityOld activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public void onDismiss() {
        anchor.setSelected(false);
    }
}
