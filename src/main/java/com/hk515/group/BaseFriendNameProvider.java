/*
 * Gives the search list a friend's display name to match against; each item must be a
 * BaseFriendInfo, or the cast throws.
 */
package com.hk515.group;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.SearchListController;

class BaseFriendNameProvider implements SearchListController.TextProvider {

    final BaseFriendsActivity activity;

    BaseFriendNameProvider(BaseFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object item) {
        return ((BaseFriendInfo) item).getName();
    }
}
