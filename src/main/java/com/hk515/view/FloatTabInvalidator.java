/*
 * Runnable that repaints the part of the scroll view covering the sticky view and then posts
 * itself again 16 ms later. Once posted, it repaints about every frame until the callback is
 * removed from the view.
 */
package com.hk515.view;

class FloatTabInvalidator implements Runnable {

    final FloatTabScrollView scrollView;

    FloatTabInvalidator(FloatTabScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        if (scrollView.stickyView != null) {
            int left = scrollView.stickyView.getLeft();
            int top = scrollView.stickyView.getTop();
            int right = scrollView.stickyView.getRight();
            // The bottom edge is moved down by the current scroll offset plus the sticky offset,
            // so the dirty area follows the scroll. For example, scrollY 300, height 50 and offset
            // 10 give a bottom of 360.
            int bottom = scrollView.getScrollY() + scrollView.stickyView.getHeight() + scrollView.stickyOffset;
            scrollView.invalidate(left, top, right, bottom);
        }

        // The repost runs whether or not stickyView is null, so the loop does not end by itself.
        // Only removing this callback from the view stops it.
        scrollView.postDelayed(this, 16);
    }

}
