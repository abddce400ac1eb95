package com.hk515.docclient.set;

import android.widget.CompoundButton;

/**
 * The news push switch, turned by the user (not while the saved state is being shown).
 */
class InformationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final MessageCallSetActivity activity;

    InformationSwitchListener(MessageCallSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.configLoaded) {
            activity.updatePushSwitch(1, isChecked);
        }
    }
}
