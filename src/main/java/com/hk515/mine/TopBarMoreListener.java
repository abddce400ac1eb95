/*
 * Logs a "B1" click track for the top-right "more" button from onLeftClick, tagged with the
 * activity's page name and page source. onRightClick does nothing.
 */
package com.hk515.mine;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.TopBarUtils;

class TopBarMoreListener implements TopBarUtils.TopbarClickListener {

    private final DoctorPageActivity activity;

    TopBarMoreListener(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {

        ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "右上角更多", activity.getPageName(), activity.pageSource));
    }

    @Override
    public void onRightClick() {
    }
}
