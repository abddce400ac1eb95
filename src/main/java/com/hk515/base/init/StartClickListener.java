/*
 * Ends the first-run guide when the start button on the last guide page is tapped, through the
 * adapter's owning activity.
 */
package com.hk515.base.init;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final InitActivity.GuidePagerAdapter guideAdapter;

    StartClickListener(InitActivity.GuidePagerAdapter guideAdapter) {
        this.guideAdapter = guideAdapter;
    }

    @Override
    public void onClick(View v) {
        guideAdapter.activity.finishGuide();
    }
}
