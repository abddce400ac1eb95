/*
 * Primary button handler. In order, it removes the dialog's dismiss listener, dismisses the
 * dialog, and calls onConfirmed with the stored position when the callback is not null.
 */
package com.hk515.utils;

import android.view.View;

final class DialogPrimaryClickListener implements View.OnClickListener {
    final MaterialDialogBuilder dialog;
    final DialogHelper.ChoiceCallback callback;
    final int position;

    DialogPrimaryClickListener(MaterialDialogBuilder dialog, DialogHelper.ChoiceCallback callback, int position) {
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
