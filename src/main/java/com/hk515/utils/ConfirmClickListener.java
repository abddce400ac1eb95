/*
 * Positive-button handler for showActionDialog. It closes the builder's dialog and then reports
 * the stored position as confirmed.
 */
package com.hk515.utils;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final MaterialDialogBuilder builder ;
    final DialogHelper.ChoiceCallback callback ;
    final int position ;

    ConfirmClickListener(MaterialDialogBuilder builder, DialogHelper.ChoiceCallback callback, int position) {
        this.builder = builder ;
        this.callback = callback ;
        this.position = position ;
    }

    @Override
    public void onClick(View v) {
        // clearDismissListener runs before dismiss. With a null callback the click only closes the
        // dialog.
        builder.clearDismissListener();
        builder.dismiss();
        if (callback != null) {
            callback.onConfirmed(position);
        }
    }
}
