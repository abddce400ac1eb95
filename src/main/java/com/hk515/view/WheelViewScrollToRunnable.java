/*
 * Deferred step for a wheel that stops more than half an item past a row boundary: it
 * smooth-scrolls forward to the next row and selects it. For example, with itemHeight 40 and
 * scrollTarget 150, remainder is 30 and steps is 3. It scrolls to 150 - 30 + 40 = 160 and selects
 * minIndex + 4.
 */
package com.hk515.view;

class WheelViewScrollToRunnable implements Runnable {

    final WheelViewSettleRunnable parent;

    final int remainder;
    final int steps;

    WheelViewScrollToRunnable(WheelViewSettleRunnable parent, int remainder, int steps) {
        this.parent = parent;
        this.remainder = remainder;
        this.steps = steps;
    }

    @Override
    public void run() {
        parent.wheelView.smoothScrollTo(0, parent.wheelView.scrollTarget - remainder
                + parent.wheelView.itemHeight);
        parent.wheelView.selectedIndex = steps + parent.wheelView.minIndex + 1;
        parent.wheelView.notifySelected();
    }

}
