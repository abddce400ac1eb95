package com.hk515.docclient.set;

import android.widget.CompoundButton;

/**
 * The private-letter push switch, turned by the user (not while the saved state is being shown).
 */
class PrivateLetterSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final MessageCallSetActivity activity;

    PrivateLetterSwitchListener(MessageCallSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.configLoaded) {
            activity.updatePushSwitch(4, isChecked);
        }
    }
}
