/*
 * Toggles the tapped patient's checked flag, redraws the list, then lets the activity refresh its
 * next-step button from the new selection.
 */
package com.hk515.main;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.PatientInfo;

/**切换患者的选中状态并刷新按钮
 * */
class NextStepItemClickListener
        implements AdapterView.OnItemClickListener {
    private final AddPatientActivity activity;

    NextStepItemClickListener(AddPatientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter's items must be PatientInfo, or the cast throws.
        PatientInfo pt = (PatientInfo) adapterView.getAdapter().getItem(i);
        pt.setIsChecked(!pt.isChecked());
        activity.adapter.notifyDataSetChanged();
        // Runs after the flag flips so the button sees the updated state.
        activity.updateNextButton();
    }

}
