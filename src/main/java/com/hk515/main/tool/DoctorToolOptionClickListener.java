/*
 * Passes debounced taps on a doctor tool option view to the activity's shared onClick, where the
 * view that was tapped selects the action.
 */
package com.hk515.main.tool;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoctorToolOptionClickListener extends DebouncingOnClickListener {

    final DoctorToolActivity$$ViewBinder binder;
    final DoctorToolActivity activity;

    DoctorToolOptionClickListener(DoctorToolActivity$$ViewBinder binder, DoctorToolActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
