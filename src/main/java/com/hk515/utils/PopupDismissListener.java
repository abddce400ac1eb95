/*
 * Clears RequestHelper's shared loading popup reference whenever the popup is dismissed.
 */
package com.hk515.utils;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
        RequestHelper.dismissPopLoading();
    }
}
