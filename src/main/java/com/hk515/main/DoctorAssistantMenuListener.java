package com.hk515.main;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;

class DoctorAssistantMenuListener implements DialogHelper.ChoiceCallback {

    private final DoctorAssistantActivity activity;

    DoctorAssistantMenuListener(DoctorAssistantActivity act) {
        activity = act;
    }

    /**
     * Any confirmed choice logs the "我要留言" click track and then calls showKeyboardLater. index is
     * not read.
     */
    @Override
    public void onConfirmed(int index) {
        ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "我要留言", "yk6001", "医客小助手"));
        activity.showKeyboardLater();
    }

    @Override
    public void onDismissed(int index) {

    }
}
