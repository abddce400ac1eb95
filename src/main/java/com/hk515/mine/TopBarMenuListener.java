/*
 * Maps the top-bar menu entries by position: 0 shares the doctor page and 1 starts deleting the
 * friend. Any other position does nothing, so the order of the menu items must match these cases.
 */
package com.hk515.mine;

import com.hk515.utils.TopBarUtils;

class TopBarMenuListener implements TopBarUtils.MenuItemListener {

    private final DoctorPageActivity activity;

    TopBarMenuListener(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int position) {
        switch (position) {
            case 0:
                activity.share();
                break;
            case 1:
                activity.deleteFriend();
                break;
        }
    }
}
