/*
 * Secondary button handler. It clears the dismiss listener and closes the dialog. It then reports
 * the stored position through onDismissed rather than onConfirmed, when a callback exists.
 */
package com.hk515.utils;

import android.view.View;

final class DialogSecondaryClickListener implements View.OnClickListener {
    final MaterialDialogBuilder dialog;
    final DialogHelper.ChoiceCallback callback;
    final int position;

    DialogSecondaryClickListener(MaterialDialogBuilder dialog, DialogHelper.ChoiceCallback callback, int position) {
        this.dialog = dialog;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        dialog.clearDismissListener();
        dialog.dismiss();
        if (callback != null) callback.onDismissed(position);
    }
}
