/*
 * Positions the letter index view just below the search header once layout has measured it: the
 * listener unregisters itself on its first call, then sets the letter view's top margin to the
 * header's height.
 */
package com.hk515.group.group_chat;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class AddMembersLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AddRoomMembersActivity activity;

    AddMembersLayoutListener(AddRoomMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.searchHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) activity.letterView.getLayoutParams();
        p.topMargin = activity.searchHeaderView.getHeight();
        activity.letterView.setLayoutParams(p);
    }
}
