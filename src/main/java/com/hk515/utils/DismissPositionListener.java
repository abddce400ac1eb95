/*
 * Dismiss listener that reports the position it was built with to onDismissed. It does nothing
 * when no callback was given.
 */
package com.hk515.utils;

import android.content.DialogInterface;

final class DismissPositionListener implements DialogInterface.OnDismissListener {
    final DialogHelper.ChoiceCallback callback;
    final int position;

    DismissPositionListener(DialogHelper.ChoiceCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) callback.onDismissed(position);
    }
}
