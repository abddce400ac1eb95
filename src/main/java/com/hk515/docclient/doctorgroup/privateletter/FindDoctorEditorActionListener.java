/*
 * Runs the doctor search from the name field's enter key.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 姓名输入框回车：查找
 */
class FindDoctorEditorActionListener implements TextView.OnEditorActionListener {
    private final ContactsFindDoctorActivity activity;

    FindDoctorEditorActionListener(ContactsFindDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware enter key delivers both a down event and an up event. Only the down event, or
        // the null event of a soft-keyboard action, starts a search, so one press gives one
        // search. Both events are consumed.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        FindDoctorSearchClickListener.search(activity);
        return true;
    }
}
