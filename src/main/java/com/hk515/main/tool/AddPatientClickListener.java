/*
 * Launches the add-patient screen from the visit plan editor with the IS_PLUS_SELECT flag and an
 * extra set, and asks for a result back.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;

import com.hk515.main.AddPatientActivity;

class AddPatientClickListener implements View.OnClickListener {

    final VisitComplilePlanActivity activity;

    AddPatientClickListener(VisitComplilePlanActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity,
                AddPatientActivity.class);
        intent.putExtra("IS_PLUS_SELECT", true);
        intent.putExtra("ImTheOne", 666);
        // startActivityForResult sends the picked result back to this activity's onActivityResult,
        // tagged with request code 100.
        activity.startActivityForResult(intent,
                100);
    }
}
