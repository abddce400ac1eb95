/*
 * Click listener for the doctor tool screen's bound views; it forwards each click to the
 * activity's onClick, and the debouncing base class filters out repeated clicks that arrive
 * together.
 */
package com.hk515.main.tool;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoctorToolClickListener extends DebouncingOnClickListener {

    final DoctorToolActivity$$ViewBinder binder;
    final DoctorToolActivity activity;

    DoctorToolClickListener(DoctorToolActivity$$ViewBinder binder, DoctorToolActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onClick(v);
    }
}
