/*
 * After the header view's first layout, reapplies the letter index bar's current RelativeLayout
 * parameters, which requests a new layout of that bar.
 */
package com.hk515.main;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**布局完成后重新设置字母索引栏的布局参数
 * */
class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    private final AddPatientActivity activity;

    ListLayoutListener(AddPatientActivity activity) {
        this.activity = activity;
    }
    
    
    public void onGlobalLayout() {
        // The listener is registered on the header view's observer, so it is removed from there,
        // making this run only once.
        this.activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
       RelativeLayout.LayoutParams lp= ((RelativeLayout.LayoutParams) this.activity.letterView.getLayoutParams());
        this.activity.letterView.setLayoutParams(lp);
    }}
