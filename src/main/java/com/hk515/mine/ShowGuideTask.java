/*
 * Runnable that onPageShow posts with a 200 ms delay to run the fragment's showFloatingGuide.
 */
package com.hk515.mine;

class ShowGuideTask implements Runnable {

    final MineIndexFragment fragment;

    ShowGuideTask(MineIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showFloatingGuide();
    }
}
