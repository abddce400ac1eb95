/*
 * Passes debounced clicks on a bound view to the fragment's onClick. The base class drops a second
 * tap that arrives before clicks are enabled again.
 */
package com.hk515.mine;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FirstBindingClickListener extends DebouncingOnClickListener {

    final MineIndexFragment$$ViewBinder binder;
    final MineIndexFragment fragment;

    FirstBindingClickListener(MineIndexFragment$$ViewBinder binder, MineIndexFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClick(view);
    }
}
