/*
 * Builds the sidebar letters from each friend's first pinyin letter, starting with "*" and ending
 * with "#" and skipping repeats. It then hands them to letterView and asks it to redraw.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.BaseFriendInfo;

import java.util.ArrayList;
import java.util.List;

class SideBarIndexRunnable implements Runnable {
    final BaseShareDoctorActivity activity;

    SideBarIndexRunnable(BaseShareDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.friends == null) {
            return;
        }
        List<String> indexList = new ArrayList<>();
        indexList.add("*");
        String index;
        for (BaseFriendInfo friendInfo : activity.friends) {
            index = friendInfo.getFirstPinYin();
            // Matches against the list's text form, for example "[*, A, B]", so a letter that is
            // already present is skipped.
            if (!indexList.toString().contains(index)) {
                indexList.add(index);
            }
        }
        // "#" is appended only when it is not already last; for example, [*, A, #] stays as it is.
        if (!indexList.get(indexList.size() - 1).equals("#")) {
            indexList.add("#");
        }
        String[] indexs = indexList.toArray(new String[indexList.size()]);
        activity.letterView.letters = indexs;
        // postInvalidate lets this redraw request come from outside the main thread.
        activity.letterView.postInvalidate();
    }
}
