/*
 * Supplies each list item's display name as its search text; every item must be a BaseFriendInfo,
 * or the cast throws.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.SearchListController;

class RemoveMemberNameProvider implements SearchListController.TextProvider {
    final RemoveRoomMembersActivity activity;

    RemoveMemberNameProvider(RemoveRoomMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object o) {
        return ((BaseFriendInfo) o).getName();
    }
}
