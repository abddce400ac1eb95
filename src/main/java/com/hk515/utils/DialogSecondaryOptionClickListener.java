/*
 * Like the other dialog click handlers, it clears the dismiss listener before dismissing the
 * dialog. It then calls the optional callback's onDismissed with the saved position.
 */
package com.hk515.utils;

import android.view.View;

final class DialogSecondaryOptionClickListener implements View.OnClickListener {
    final MaterialDialogBuilder dialog;
    final DialogHelper.ChoiceCallback callback;
    final int position;

    DialogSecondaryOptionClickListener(MaterialDialogBuilder dialog, DialogHelper.ChoiceCallback callback, int position) {
        this.dialog = dialog;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.clearDismissListener();
        dialog.dismiss();
        if (callback != null) callback.onDismissed(position);
    }
}
