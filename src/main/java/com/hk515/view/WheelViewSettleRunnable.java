/*
 * Polls the wheel's scroll position until it stops moving, then snaps to a row and reports the
 * selected index. Each run compares the last recorded scrollTarget with the current scrollY. If
 * they differ, it records the new position and posts the wheel's settleRunnable again after
 * settleDelay. If they match, it either selects the row directly or snaps back or forward.
 */
package com.hk515.view;

class WheelViewSettleRunnable implements Runnable {

    final WheelView wheelView;

    WheelViewSettleRunnable(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void run() {
        int scrollY = wheelView.getScrollY();
        if (wheelView.scrollTarget - scrollY == 0) {// stopped
            // Row and leftover are measured from scroll position 0, and rows map to indices by
            // adding minIndex.
            final int remain = wheelView.scrollTarget % wheelView.itemHeight;
            final int rows = wheelView.scrollTarget / wheelView.itemHeight;

            if (remain == 0) {
                wheelView.selectedIndex = rows + wheelView.minIndex;
                wheelView.notifySelected();
            } else {
                // A leftover of exactly half an item or less snaps back to the row above. For
                // example, itemHeight 40 and target 100 give rows 2 and remain 20, so the wheel
                // scrolls to 80 and selects minIndex + 2.
                if (remain > (wheelView.itemHeight / 2)) {
                    wheelView.post(new WheelViewScrollToRunnable(this, remain, rows));
                } else {
                    wheelView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Snaps instantly with scrollTo, unlike the smooth scroll used when
                            // moving forward.
                            wheelView.scrollTo(0, wheelView.scrollTarget - remain);
                            wheelView.selectedIndex = rows + wheelView.minIndex;
                            wheelView.notifySelected();
                        }
                    });
                }
            }
        } else {
            // Still moving: the current position is recorded so the next run, settleDelay later,
            // compares against it.
            wheelView.scrollTarget = wheelView.getScrollY();
            wheelView.postDelayed(wheelView.settleRunnable, wheelView.settleDelay);
        }
    }

}
