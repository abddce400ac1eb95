/*
 * Builds the side letter index for AddRoomMembersActivity from its doctor list and redraws the
 * letter view.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.BaseFriendInfo;

import java.util.ArrayList;

class PinyinIndexUpdater implements Runnable {
    final AddRoomMembersActivity activity;

    PinyinIndexUpdater(AddRoomMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.doctorList != null) {
            ArrayList<String> words = new ArrayList<>();
            // The list always starts with "*" and always ends with "#", with the first-pinyin
            // letters in first-seen order between them. For example, doctors with Z, A, Z give *,
            // Z, A, #.
            words.add("*");

            for (BaseFriendInfo doctor : activity.doctorList) {
                //添加字母索引
                String word = doctor.getFirstPinYin();
                String temp = words.toString();
                // A letter is added only if it does not already appear in the list's joined string
                // form.
                if (!temp.contains(word)) {
                    words.add(word);
                }
            }

            //添加通讯录底部索引
            if (!words.toString().contains("#")) {
                words.add("#");
            }

            activity.letterView.letters = words.toArray(new String[words.size()]);
            // postInvalidate is used because it schedules the redraw from a non-UI thread too.
            activity.letterView.postInvalidate();
        }
    }
}
