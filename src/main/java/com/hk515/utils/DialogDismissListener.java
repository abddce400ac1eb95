/*
 * Dismiss handler for showChoiceDialogWithDismiss. On every dismissal it passes the stored
 * position to onDismissed, and it does nothing when the callback is null.
 */
package com.hk515.utils;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DialogHelper.ChoiceCallback callback;
    final int position;

    DialogDismissListener(DialogHelper.ChoiceCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onDismissed(position);
        }
    }
}
