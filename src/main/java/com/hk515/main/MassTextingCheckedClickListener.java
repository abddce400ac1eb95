/*
 * Opens the mass-texting screen with the patients currently checked on the add-patient screen.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.PatientInfo;
import com.hk515.main.tool.MassTextingActivity;

import java.util.List;

/*群发消息给选中的患者
 */
class MassTextingCheckedClickListener implements View.OnClickListener {
    final AddPatientActivity activity;

    MassTextingCheckedClickListener(AddPatientActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        List<PatientInfo> inf = activity.getCheckedPatients();
        // With a null or empty checked list the click does nothing.
        if (inf != null && inf.size() > 0) {
            Intent intent = new Intent(activity, MassTextingActivity.class);
            // The list is passed as an Object array under "MassPatients"; no result is awaited.
            intent.putExtra("MassPatients", inf.toArray());
            activity.startActivity(intent);
        }
    }
}
