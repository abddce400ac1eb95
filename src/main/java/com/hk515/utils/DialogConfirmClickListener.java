/*
 * Confirm handler that clears the dismiss listener, closes the MaterialDialogBuilder, and then, if
 * a callback exists, reports the saved position through onConfirmed.
 */
package com.hk515.utils;

import android.view.View;

final class DialogConfirmClickListener implements View.OnClickListener {
    final MaterialDialogBuilder dialog;
    final DialogHelper.ChoiceCallback callback;
    final int position;

    DialogConfirmClickListener(MaterialDialogBuilder dialog, DialogHelper.ChoiceCallback callback, int position) {
        this.dialog = dialog;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.clearDismissListener();
        dialog.dismiss();
        if (callback != null) callback.onConfirmed(position);
    }
}
