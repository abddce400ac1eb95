/*
 * ButterKnife debouncing listener that sends taps on a doctor tool item view to the activity's
 * shared onClick and ignores taps that repeat too quickly.
 */
package com.hk515.main.tool;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoctorToolItemClickListener extends DebouncingOnClickListener {

    final DoctorToolActivity$$ViewBinder binder;
    final DoctorToolActivity activity;

    DoctorToolItemClickListener(DoctorToolActivity$$ViewBinder binder, DoctorToolActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
