/*
 * Opens the user's QR code card page from the add-patient screen, logging a click-tracking entry
 * only in the plain mode.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.mine.personal_data.MyQrCodeActivity;
import com.hk515.utils.ClickTrackManager;

/**打开我的二维码名片页面
 * */
class ShowQrCodeClickListener implements View.OnClickListener {
    private final AddPatientActivity activity;

    ShowQrCodeClickListener(AddPatientActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Tracking is skipped when either isPlusSelect or isGroupingAddPatient is true; the page
        // opens in every case.
        if (!activity.isPlusSelect && !activity.isGroupingAddPatient)
            ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "展示名片添加患者", activity.getPageName(), "群发选择患者"));
        Intent intent = new Intent(activity, MyQrCodeActivity.class);
        activity.startActivity(intent);
    }
}
