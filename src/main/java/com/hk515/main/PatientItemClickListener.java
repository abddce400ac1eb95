/*
 * Handles a tap on a patient row in AddPatientActivity. Depending on the ImTheOne extra the
 * activity was started with, it either returns the chosen patient to its caller and closes, or
 * opens PlusSelectDateActivity for that patient.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.PatientInfo;
import com.hk515.main.tool.PlusSelectDateActivity;
import com.hk515.main.tool.VisitComplilePlanActivity;

class PatientItemClickListener implements AdapterView.OnItemClickListener {
    final AddPatientActivity activity;

    PatientItemClickListener(AddPatientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position is cast to PatientInfo, so the list must be
        // backed by PatientInfo items.
        PatientInfo pInfo = (PatientInfo) parent.getAdapter().getItem(position);
        // When the extra is absent, mark defaults to 0 and the else branch opens the date screen.
        int mark = activity.getIntent().getIntExtra("ImTheOne", 0);
        Intent intent;
        if(mark == 666) {
            // This intent is never started; it only carries PATIENT_INFO back as the result, with
            // result code 666, before finish closes the screen.
            intent = new Intent(activity, VisitComplilePlanActivity.class);
            intent.putExtra("PATIENT_INFO", pInfo);
            activity.setResult(666, intent);
            activity.finish();
        }else{
            intent = new Intent(activity, PlusSelectDateActivity.class);
            // EXTRA_SKIP_CHAT is passed as false alongside the patient on this path.
            intent.putExtra(PlusSelectDateActivity.EXTRA_SKIP_CHAT, false);
            intent.putExtra("PATIENT_INFO", pInfo);
            activity.startActivity(intent);
        }
    }
}
