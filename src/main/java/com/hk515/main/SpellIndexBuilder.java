/*
 * Builds the side bar's letter index from the patients' first pinyin letters, framed by "*" and
 * "#", then asks the bar to redraw.
 */
package com.hk515.main;

import com.hk515.entity.BaseFriendInfo;

import java.util.ArrayList;
import java.util.List;

/**生成首字母索引
 * */
class SpellIndexBuilder implements Runnable {
    final AddPatientActivity activity;

    SpellIndexBuilder(AddPatientActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // With a null patient list the bar keeps its old letters.
        if (activity.patients != null) {
            List<String> temp = new ArrayList<String>();
            temp.add("*");
            for (BaseFriendInfo item : activity.patients) {
                String letter = item.getFirstPinYin();
                // Duplicates are found by searching the list's string form, e.g. patients with
                // first letters A, B, A give ["*", "A", "B", "#"].
                if (!temp.toString().contains(letter))
                    temp.add(letter);
            }
            temp.add("#");
            activity.letterView.letters = temp.toArray(new String[temp.size()]);
            // postInvalidate can be called off the UI thread, so this Runnable may run on any
            // thread.
            activity.letterView.postInvalidate();
        }
    }
}
