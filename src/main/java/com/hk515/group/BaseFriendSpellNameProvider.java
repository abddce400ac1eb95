/*
 * Gives the search list a friend's spelled name to match against; each item must be a
 * BaseFriendInfo, or the cast throws.
 */
package com.hk515.group;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.SearchListController;

class BaseFriendSpellNameProvider implements SearchListController.TextProvider {

    final BaseFriendsActivity activity;

    BaseFriendSpellNameProvider(BaseFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object item) {
        return ((BaseFriendInfo) item).getSpellName();
    }
}
