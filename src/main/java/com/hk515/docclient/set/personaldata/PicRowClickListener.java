package com.hk515.docclient.set.personaldata;

import android.view.View;

/** The avatar's row does what a tap on the avatar does. */
class PicRowClickListener implements View.OnClickListener {
    private final PersonalDataActivity activity;

    PicRowClickListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.picImage.performClick();
    }
}
