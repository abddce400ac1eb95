/*
 * Maps the checked radio id to a page index: the patient button gives 1, the schedule button gives
 * 2 and any other id gives 0. The old page is paused only when it is a different page from the new
 * one. The new page then becomes current, the pager jumps to it without animation, and the page is
 * refreshed with false.
 */
package com.hk515.docclient.patientservice;

import android.widget.RadioGroup;

import com.hk515.docclient.R;

/**
 * 切换标签：消息、我的患者、我的日程，翻到对应的页
 */
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final PatientServiceIndexActivity activity;

    TabCheckedListener(PatientServiceIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int page = checkedId == R.id.radio_btn_mypatient ? 1 : checkedId == R.id.radio_btn_myschedule ? 2 : 0;
        if (activity.currentPage != null && activity.currentPage != activity.pages.get(page)) {
            activity.currentPage.pause();
        }
        activity.currentPage = activity.pages.get(page);
        activity.viewPager.setCurrentItem(page, false);
        activity.currentPage.refresh(false);
    }
}
