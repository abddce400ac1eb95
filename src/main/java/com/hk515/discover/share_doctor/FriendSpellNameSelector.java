/*
 * The spell-name counterpart of FriendNameSelector: it hands the controller a friend's spell name,
 * and the object passed in must be a BaseFriendInfo.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.SearchListController;

class FriendSpellNameSelector implements SearchListController.TextProvider {
    final BaseShareDoctorActivity activity;

    FriendSpellNameSelector(BaseShareDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object object) {
        return ((BaseFriendInfo) object).getSpellName();
    }
}
