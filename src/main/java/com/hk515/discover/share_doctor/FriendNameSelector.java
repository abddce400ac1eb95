/*
 * Gives the search controller a friend's name to match typed text against; the object passed in
 * must be a BaseFriendInfo, or the cast fails.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.SearchListController;

class FriendNameSelector implements SearchListController.TextProvider {
    final BaseShareDoctorActivity activity;

    FriendNameSelector(BaseShareDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object object) {
        return ((BaseFriendInfo) object).getName();
    }
}
