package com.hk515.group.group_chat;

import android.text.Editable;
import android.text.TextWatcher;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.im.ImService;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box of DoctorGroupActivity: shows the chat service's rooms whose name holds every character typed;
 * an empty box shows them all.
 */
class SearchTextWatcher implements TextWatcher {
    final DoctorGroupActivity activity;

    SearchTextWatcher(DoctorGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString().trim();
        List<ChatRoom> rooms = new ArrayList<ChatRoom>();
        if (ImService.chatRooms == null) {
            return;
        }
        for (ChatRoom room : ImService.chatRooms.values()) {
            if (activity.containsAllChars(input, room.getRoomName() == null ? "" : room.getRoomName())) {
                rooms.add(room);
            }
        }
        // Shown through the screen's own list and adapter, as a pull-down refresh shows its rooms.
        RequestHelper.sendResultMessage(activity.handler, 1, true, rooms, 0);
    }
}
