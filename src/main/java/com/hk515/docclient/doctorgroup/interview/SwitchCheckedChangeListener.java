/*
 * Maps the checked radio button to a page of the detail activity's ViewPager.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.widget.RadioGroup;

import com.hk515.docclient.R;

/**
 * 「已回答」「我的提问」切换：翻到对应的页
 */
class SwitchCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final InterviewDetailActivity activity;

    SwitchCheckedChangeListener(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The answered button selects page 0, and any other checked id selects page 1.
        activity.viewPager.setCurrentItem(checkedId == R.id.btn_answered ? 0 : 1);
    }
}
