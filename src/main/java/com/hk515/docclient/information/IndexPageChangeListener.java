/*
 * Keeps the index's tabs in step with its pager: a selected page marks the tab whose id sits at
 * the same position in tabIds.
 */
package com.hk515.docclient.information;

import android.support.v4.view.ViewPager;

/** The index's pager turned to a page: its tab is marked. */
class IndexPageChangeListener implements ViewPager.OnPageChangeListener {
    final InformationIndexActivity activity;

    IndexPageChangeListener(InformationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // tabIds needs an entry for every page position.
        activity.selectTab(activity.tabIds[position]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
