/*
 * Supplies each ChatRoom's pinyin string as searchable text for SearchListController; any item
 * that is not a ChatRoom makes the cast throw.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.SearchListController;

class RoomPinYinGetter implements SearchListController.TextProvider {
    final DoctorGroupListActivity activity;

    RoomPinYinGetter(DoctorGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object o) {
        return ((ChatRoom) o).getRoomPinYin();
    }
}
