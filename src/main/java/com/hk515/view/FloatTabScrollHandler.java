/*
 * Handler for message 0x01 that checks whether the content is scrolled to its bottom or to its
 * very top. At the bottom it tells the scroll listener to show the sticky element, and at the top
 * to hide it. FloatTabTouchListener sends this message 200 ms after a touch is released, and the
 * listener is told only while stickyEnabled is set.
 */
package com.hk515.view;

import android.os.Handler;
import android.os.Message;

class FloatTabScrollHandler extends Handler {

    final FloatTabScrollView scrollView;

    FloatTabScrollHandler(FloatTabScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0x01: {
                // Bottom test with 20 px of slack. For example, with content 2000 tall and a view
                // 800 high, any scrollY of 1180 or more counts as the bottom, since 1980 <= 1980.
                if (scrollView.contentView.getMeasuredHeight() - 20 <= scrollView.getScrollY()
                        + scrollView.getHeight()) {
                    if (scrollView.scrollListener != null && scrollView.stickyEnabled) {
                        scrollView.scrollListener.onStickyShown();
                    }
                } else if (scrollView.getScrollY() == 0) {
                    // Reached only when not at the bottom and scrolled exactly to 0, so positions
                    // in between trigger neither callback.
                    if (scrollView.scrollListener != null && scrollView.stickyEnabled) {
                        scrollView.scrollListener.onStickyHidden();
                    }
                }
                break;
            }
        }
    }

}
