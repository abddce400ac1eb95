/*
 * Dismisses the shared DialogHelper.popupWindow and sets the field to null, but only when the
 * popup exists and is showing. A popup that exists but is hidden stays referenced.
 */
package com.hk515.utils;

import android.view.View;

final class FloatingDismissClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (null != DialogHelper.popupWindow && DialogHelper.popupWindow.isShowing()) {
            DialogHelper.popupWindow.dismiss();
            DialogHelper.popupWindow = null;
        }
    }
}
