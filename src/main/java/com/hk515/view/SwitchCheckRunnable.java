/*
 * Runnable that applies a fixed checked state to a switch button when it runs, so the change can
 * be deferred.
 */
package com.hk515.view;

class SwitchCheckRunnable implements Runnable {

    final UISwitchButton button;
    final boolean checked;

    SwitchCheckRunnable(UISwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override
    public void run() {
        this.button.setChecked(this.checked);
    }

}
