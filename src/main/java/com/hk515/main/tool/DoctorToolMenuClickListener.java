/*
 * Sends taps on a doctor tool menu view, after ButterKnife has filtered out rapid repeats, to the
 * same onClick the activity uses for its other bound views.
 */
package com.hk515.main.tool;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoctorToolMenuClickListener extends DebouncingOnClickListener {

    final DoctorToolActivity$$ViewBinder binder;
    final DoctorToolActivity activity;

    DoctorToolMenuClickListener(DoctorToolActivity$$ViewBinder binder, DoctorToolActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
