/*
 * When the dialog closes, it forwards the stored position to the callback's onDismissed, provided
 * the callback is not null.
 */
package com.hk515.utils;

import android.content.DialogInterface;

final class ItemDismissListener implements DialogInterface.OnDismissListener {
    final DialogHelper.ChoiceCallback callback;
    final int position;

    ItemDismissListener(DialogHelper.ChoiceCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) callback.onDismissed(position);
    }
}
