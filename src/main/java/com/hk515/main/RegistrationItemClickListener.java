/*
 * Acts on a tap according to the activity's patientState. State 0 opens registration details and 1
 * opens visit plan details, both with info's id; -1 hides the schedule reminder view, and other
 * values do nothing.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.PatientInfo;
import com.hk515.entity.PlusMarkInfo;
import com.hk515.main.tool.VisitPlanDetailsActivity;

class RegistrationItemClickListener implements View.OnClickListener {

    final PatientDetailsActivity activity;
    /**
     * info is the PatientInfo captured when the listener was made; its id serves as the
     * registration id or as the visit plan id, depending on patientState.
     */
    final PatientInfo info;

    RegistrationItemClickListener(PatientDetailsActivity activity, PatientInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        if (activity.patientState==0) {
            Intent intent = new Intent(activity, RegistrationDetailsActivity.class);
            PlusMarkInfo markInfo = new PlusMarkInfo();
            intent.putExtra(RegistrationDetailsActivity.EXTRA_REGISTRATION_ID, info.getId());
            activity.startActivity(intent);
        }else if (activity.patientState==1){
            Intent intent = new Intent(activity,VisitPlanDetailsActivity.class);
            intent.putExtra("VISIT_PLAN_ID", info.getId());
            intent.putExtra("RemindVisit", 8);
            activity.startActivity(intent);
        }else if (activity.patientState==-1){
            activity.scheduleRemindView.setVisibility(View.GONE);
        }
    }
}
