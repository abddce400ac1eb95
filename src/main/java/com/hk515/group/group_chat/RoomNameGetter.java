/*
 * Supplies each ChatRoom's name as searchable text for SearchListController; any item that is not
 * a ChatRoom makes the cast throw.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.SearchListController;

class RoomNameGetter implements SearchListController.TextProvider {
    final DoctorGroupListActivity activity;

    RoomNameGetter(DoctorGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object o) {
        return ((ChatRoom) o).getRoomName();
    }
}
