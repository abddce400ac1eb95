/*
 * Wraps another row listener so a drop-down closes after any pick: the wrapped listener runs
 * first, then the popup is dismissed.
 */
package com.hk515.base.register;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * A row of ChooseHospitalActivityOld's drop-down: hands the pick to the caller's listener, then
 * closes the drop-down.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseHospitalActivityOld activity;
    final AdapterView.OnItemClickListener listener;
    final PopupWindow popupWindow;

    PopupItemClickListener(ChooseHospitalActivityOld activity, AdapterView.OnItemClickListener listener, PopupWindow popupWindow) {
        this.activity = activity;
        this.listener = listener;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemClick(parent, view, position, id);
        // Dismissing last means the popup's dismiss listener, if one is set, runs only after the
        // pick has been handled.
        popupWindow.dismiss();
    }
}
