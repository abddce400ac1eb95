/*
 * A left top-bar click records a click track with code "B1" and the fragment's page name; a right
 * click does nothing.
 */
package com.hk515.group;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.TopBarUtils;

class GroupIndexTopBarListener implements TopBarUtils.TopbarClickListener{

    final GroupIndexFragment fragment;

    GroupIndexTopBarListener(GroupIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftClick() {
        ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "右上角按钮", this.fragment.getPageName(), "医客圈"));
    }

    @Override
    public void onRightClick() {

    }
}
