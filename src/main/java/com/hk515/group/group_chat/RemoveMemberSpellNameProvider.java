/*
 * Supplies each list item's spell name as its search text, so searches can match on it; every item
 * must be a BaseFriendInfo, or the cast throws.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.SearchListController;

class RemoveMemberSpellNameProvider implements SearchListController.TextProvider {

    final RemoveRoomMembersActivity activity;

    RemoveMemberSpellNameProvider(RemoveRoomMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object o) {
        return ((BaseFriendInfo) o).getSpellName();
    }
}
