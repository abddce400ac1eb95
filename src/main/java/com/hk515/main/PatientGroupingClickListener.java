/*
 * Records a click-tracking entry, then opens the patient grouping screen with PATIENT_SELECT set
 * to true, expecting a result back.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;

/**打开患者分组页面选择分组患者
 * */
class PatientGroupingClickListener implements View.OnClickListener {
    private final AddPatientActivity activity;

    PatientGroupingClickListener(AddPatientActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ClickTrackManager.addTrack(ClickTrack.newInstance("B2","分组患者",activity.getPageName(),"群发选择患者"));
        Intent intent = new Intent(activity, PatientGroupingActivity.class);
        intent.putExtra("PATIENT_SELECT", true);
        // Request code 100 identifies this reply when the grouping screen returns its result.
        activity.startActivityForResult(intent,100);
    }
}
