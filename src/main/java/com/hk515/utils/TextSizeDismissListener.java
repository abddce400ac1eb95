/*
 * Sets DialogHelper.viewClick to null when the text size dialog closes, so the static field no
 * longer references that dialog's view.
 */
package com.hk515.utils;

import android.content.DialogInterface;

final class TextSizeDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogHelper.viewClick = null;
    }
}
