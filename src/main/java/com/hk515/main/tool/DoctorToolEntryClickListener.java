/*
 * Passes debounced taps on a doctor tool entry view to the activity's single onClick, so all of
 * the screen's click handling stays in one method.
 */
package com.hk515.main.tool;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoctorToolEntryClickListener extends DebouncingOnClickListener {

    final DoctorToolActivity$$ViewBinder binder;
    final DoctorToolActivity activity;

    DoctorToolEntryClickListener(DoctorToolActivity$$ViewBinder binder, DoctorToolActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
