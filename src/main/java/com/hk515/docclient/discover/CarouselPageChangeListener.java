/*
 * Keeps the carousel's dots and autoplay flag in step with the pager. A selection moves the lit
 * dot and records both positions, and dragging pauses autoplay.
 */
package com.hk515.docclient.discover;

import android.support.v4.view.ViewPager;

/** The dot of the page shown lights up; the carousel stops turning by itself while the user drags it. */
class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {
    private final DiscoverIndexActivity activity;

    CarouselPageChangeListener(DiscoverIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The pager position keeps growing for the endless run, so the modulo maps it back onto
        // the list; for example, position 7 with 3 carousels is index 1.
        int index = position % activity.carousels.size();
        if (activity.pointsLayout.getChildCount() > index) {
            // currentIndex still holds the previous dot here, so that dot is dimmed before the new
            // one lights.
            activity.pointsLayout.getChildAt(activity.currentIndex).setEnabled(false);
            activity.pointsLayout.getChildAt(index).setEnabled(true);
        }
        activity.currentIndex = index;
        activity.scrollPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state other than idle, such as dragging or settling, stops the scroll task from
        // turning the page.
        activity.autoPlay = state == ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
