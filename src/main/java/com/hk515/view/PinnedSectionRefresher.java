/*
 * Runnable that calls refreshPinnedShadow on the list, so the refresh can be queued and run later.
 */
package com.hk515.view;

class PinnedSectionRefresher implements Runnable {

    final PinnedSectionListView listView;

    PinnedSectionRefresher(PinnedSectionListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.refreshPinnedShadow();
    }

}
