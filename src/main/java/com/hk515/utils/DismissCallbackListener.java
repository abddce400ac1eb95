/*
 * Whenever the dialog is dismissed, it passes the stored position to the callback's onDismissed.
 * When the callback is null, nothing happens.
 */
package com.hk515.utils;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    final DialogHelper.ChoiceCallback callback;
    final int position;

    DismissCallbackListener(DialogHelper.ChoiceCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) callback.onDismissed(position);
    }
}
