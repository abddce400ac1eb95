/*
 * Returns the checked patients to the caller as the activity result, or, when none are checked,
 * asks through a dialog whether to keep choosing.
 */
package com.hk515.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hk515.entity.PatientInfo;
import com.hk515.utils.DialogHelper;

import java.util.List;

/**确认所选患者并返回分组详情
 * */
class ConfirmSelectionClickListener implements View.OnClickListener {
    /**
     * Package-private so ConfirmDialogListener can reach the activity and finish it.
     */
    final AddPatientActivity activity;

    ConfirmSelectionClickListener(AddPatientActivity activity) {
        this.activity = activity;
    }


    public void onClick(View v) {
        // When hasCheckedPatient is false, a dialog asks whether to keep choosing instead of returning.
        if (activity.hasCheckedPatient()) {
            List<PatientInfo> inf = activity.getCheckedPatients();
            // A true checked flag with a null or empty list does nothing: no result is set and the
            // screen stays open.
            if (inf != null && inf.size() > 0) {
                Intent intent = new Intent(activity, PatientGroupingDetailsActivity.class);
                // The list is stored as an Object array under the grouping screen's extra key.
                intent.putExtra(PatientGroupingDetailsActivity.EXTRA_SELECT_LIST, inf.toArray());
                // The result is set before finish so the caller receives it.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else {
            DialogHelper.showActionDialog(activity, 0, "未选择患者，是否继续选取患者？", "继续选取", "放弃选取", new ConfirmDialogListener(this));
        }
    }
}
