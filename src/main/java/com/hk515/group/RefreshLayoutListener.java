/*
 * One-shot layout listener: on the first global layout of the contact screen's refresh layout, it
 * unregisters itself and turns the refresh spinner on.
 */
package com.hk515.group;

import android.view.ViewTreeObserver;

/**
 * 界面布局完成后，显示刷新状态
 */
class RefreshLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final PhoneContactActivity activity;

    RefreshLayoutListener(PhoneContactActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout()
    {
        activity.refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.refreshLayout.setRefreshing(true);
    }
}
