/*
 * Item click handler for a MaterialDialogBuilder. It first clears the dialog's dismiss listener
 * and then dismisses the dialog. Afterwards it passes the stored position to the optional
 * callback's onConfirmed.
 */
package com.hk515.utils;

import android.view.View;

final class DialogActionClickListener implements View.OnClickListener {
    final MaterialDialogBuilder dialog;
    final DialogHelper.ChoiceCallback callback;
    final int position;

    DialogActionClickListener(MaterialDialogBuilder dialog, DialogHelper.ChoiceCallback callback, int position) {
        this.dialog = dialog;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        dialog.clearDismissListener();
        dialog.dismiss();
        if (callback != null)
            callback.onConfirmed(position);
    }
}
