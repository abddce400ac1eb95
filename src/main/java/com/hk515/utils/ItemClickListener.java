/*
 * Row handler for showOptionsDialog. Each instance holds the index of one row.
 */
package com.hk515.utils;

import android.app.Dialog;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final Dialog dialog ;
    final DialogHelper.ItemSelectCallback callback ;
    final int position ;

    ItemClickListener(Dialog dialog, DialogHelper.ItemSelectCallback callback, int position) {
        this.dialog = dialog ;
        this.callback = callback ;
        this.position = position ;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so the callback runs with the dialog already closing.
        // With a null callback, the click only dismisses.
        dialog.dismiss();
        if (callback != null) {
            callback.onItemSelected(position);
        }
    }
}
