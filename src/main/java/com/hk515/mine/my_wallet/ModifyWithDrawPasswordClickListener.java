/*
 * Routes clicks on the views bound by the withdrawal-password screen's view binder to the
 * activity's onClick; ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before
 * doClick runs.
 */
package com.hk515.mine.my_wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 描述：修改提现密码界面的点击事件绑定
 */

class ModifyWithDrawPasswordClickListener extends DebouncingOnClickListener {
    final ModifyWithDrawPasswordActivity$$ViewBinder binder;
    final ModifyWithDrawPasswordActivity activity;

    ModifyWithDrawPasswordClickListener(ModifyWithDrawPasswordActivity$$ViewBinder binder, ModifyWithDrawPasswordActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
