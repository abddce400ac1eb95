/*
 * Debounced click handler for the contact-service bar; it keeps the binder and fragment it was
 * built with and passes each accepted click to the fragment's onClick.
 */
package com.hk515.mine;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ContactServiceClickListener extends DebouncingOnClickListener {

    final MineIndexFragment$$ViewBinder binder;
    final MineIndexFragment fragment;

    ContactServiceClickListener(MineIndexFragment$$ViewBinder binder, MineIndexFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View p0) {
        fragment.onClick(p0);
    }
}
