/*
 * Click listener for popup menu items that dismisses the popup first and then forwards the clicked
 * view to the activity's onClick.
 */
package com.hk515.utils.im;

import android.view.View;
import android.widget.PopupWindow;

class PopupItemClickListener implements View.OnClickListener {
    final BaseChatActivity activity;
    final PopupWindow popup;
    PopupItemClickListener(BaseChatActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        activity.onClick(v);
    }
}
