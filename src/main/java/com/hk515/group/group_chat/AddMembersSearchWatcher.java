/*
 * Filters the add-members list as the search text changes, and shows or hides the clear icon and
 * the list header views to match. An empty query restores the headers and the full doctor list.
 * Any other query takes the headers off and gives the adapter only the matching doctors.
 */
package com.hk515.group.group_chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.hk515.entity.BaseFriendInfo;

import java.util.ArrayList;

class AddMembersSearchWatcher implements TextWatcher {

    final AddRoomMembersActivity activity;

    AddMembersSearchWatcher(AddRoomMembersActivity activity) {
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
        // This branch is the only place headers are added back, so they stay off the list while
        // any text is typed.
        if (s.length() == 0) {
            activity.deleteIcon.setVisibility(View.GONE);
            for (View v : activity.headerViews) {
                activity.listView.addHeaderView(v);
            }
            activity.adapter.setData(activity.doctorList);
            activity.adapter.notifyDataSetChanged();
            activity.searchInput.requestFocus();
        } else {
            activity.deleteIcon.setVisibility(View.VISIBLE);
            for (View v : activity.headerViews) {
                activity.listView.removeHeaderView(v);
            }
            ArrayList<BaseFriendInfo> list = new ArrayList<>();
            String keyUpper = s.toString();
            String keyLower = keyUpper.toUpperCase();
            for (BaseFriendInfo info : activity.doctorList) {
                // A doctor matches when activity.containsAllChars accepts the raw query against
                // the name, or the upper-cased query against the upper-cased spell name. For
                // example, query "ab" is tried as "ab" and as "AB".
                if (activity.containsAllChars(keyUpper, info.getName()) || activity.containsAllChars(keyLower, info.getSpellName().toUpperCase())) {
                    list.add(info);
                }
            }
            activity.adapter.setData(list);
            activity.adapter.notifyDataSetChanged();
            activity.searchInput.requestFocus();
        }
    }
}
