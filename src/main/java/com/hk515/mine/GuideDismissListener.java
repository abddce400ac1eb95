/*
 * Popup dismiss callback that starts the fragment's user-info request, which showFloatingGuide
 * holds back while the guide is open.
 */
package com.hk515.mine;

import android.widget.PopupWindow;

class GuideDismissListener implements PopupWindow.OnDismissListener {

    final MineIndexFragment fragment;

    GuideDismissListener(MineIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.subscribeUserInfo();
    }
}
