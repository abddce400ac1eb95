/*
 * BaseSearchTouchListener posts this with a 500 ms delay; it opens the search input's drop-down,
 * reaching the activity through that listener.
 */
package com.hk515.utils;

class ShowDropDownRunnable implements Runnable {
    final BaseSearchTouchListener touchListener;

    ShowDropDownRunnable(BaseSearchTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        touchListener.activity.searchInput.showDropDown();
    }
}
