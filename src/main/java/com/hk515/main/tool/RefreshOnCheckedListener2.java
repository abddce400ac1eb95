package com.hk515.main.tool;

import android.widget.CompoundButton;

class RefreshOnCheckedListener2 implements CompoundButton.OnCheckedChangeListener{

    final VisitComplilePlanActivity activity;

    RefreshOnCheckedListener2(VisitComplilePlanActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Same as RefreshOnCheckedListener: the checked value is ignored and remind visibility is
        // refreshed.
        activity.updateRemindVisibility();
    }
}
