/*
 * Runnable posted by HistoryLoadHandler that selects the last row of the chat list.
 */
package com.hk515.utils.im;

class ScrollToBottomTask implements Runnable {
    final HistoryLoadHandler loader;

    ScrollToBottomTask(HistoryLoadHandler loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.listView.setSelection(loader.activity.listView.getCount() - 1);
    }
}
