/*
 * Forwards clicks to the activity's onClick; ButterKnife's DebouncingOnClickListener calls doClick
 * and drops clicks that arrive while an earlier click is still being debounced.
 */
package com.hk515.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**DbLookActivity的点击事件绑定
 */
class DbLookThirdClickListener extends DebouncingOnClickListener {
    final DbLookActivity activity;
    final DbLookActivity$$ViewBinder binder;

    DbLookThirdClickListener(DbLookActivity$$ViewBinder dbLookActivity$$ViewBinder, DbLookActivity dbLookActivity) {
        this.binder = dbLookActivity$$ViewBinder;
        this.activity = dbLookActivity;
    }

    /**
     * The view is passed on unchanged, so the activity tells buttons apart by the view itself.
     */
    public void doClick(View view) {
        activity.onClick(view);
    }
}
