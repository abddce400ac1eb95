/*
 * Touch listener that, when a finger lifts, schedules the sticky show/hide check on the scroll
 * view's handler 200 ms later. It returns false, so the touch still goes on to the view's own
 * handling and scrolling.
 */
package com.hk515.view;

import android.view.MotionEvent;
import android.view.View;

class FloatTabTouchListener implements View.OnTouchListener {

    final FloatTabScrollView scrollView;

    FloatTabTouchListener(FloatTabScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if(null != scrollView.contentView) {
                    if (scrollView.scrollListener != null) {
                        // Each release queues one more message and earlier ones stay queued, so
                        // quick repeated taps run the check several times.
                        scrollView.scrollHandler.sendMessageDelayed(
                                scrollView.scrollHandler.obtainMessage(0x01), 200);
                    }
                }
                break;
        }
        return false;
    }
}
