/*
 * Toggles the tapped patient's checked flag and redraws the list; unlike NextStepItemClickListener
 * it leaves the activity's buttons untouched.
 */
package com.hk515.main;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.PatientInfo;

/**切换患者的选中状态
 * */
class PatientCheckItemClickListener
        implements AdapterView.OnItemClickListener {
    private final AddPatientActivity activity;

    PatientCheckItemClickListener(AddPatientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read from the adapter by position and must be a PatientInfo, or the cast
        // throws.
        PatientInfo pt = (PatientInfo) adapterView.getAdapter().getItem(i);
        pt.setIsChecked(!pt.isChecked());
        activity.adapter.notifyDataSetChanged();
    }

}
