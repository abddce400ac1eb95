/*
 * Rebuilds the letter index view from the activity's friends list and asks it to redraw; nothing
 * happens while friends is null.
 */
package com.hk515.group;

import java.util.ArrayList;

class BaseFriendsIndexRunnable implements Runnable {

    final BaseFriendsActivity activity;

    BaseFriendsIndexRunnable(BaseFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.friends != null) {
            // Build the side letter index: "*" first, each distinct initial, "#" last
            ArrayList letters = new ArrayList();
            letters.add("*");

            for (int index = 0; index < this.activity.friends.size(); ++index) {
                String firstPinYin = this.activity.friends.get(index).getFirstPinYin();
                // Duplicates are found by searching the list's text form, e.g. "[*, A, B]" already
                // contains "A", so a second "A" is skipped.
                if (!letters.toString().contains(firstPinYin)) {
                    letters.add(firstPinYin);
                }
            }

            // "#" is appended only when the last entry is not already "#", so it appears once at
            // the end.
            if (!((String) letters.get(letters.size() - 1)).equals("#")) {
                letters.add("#");
            }

            this.activity.letterView.letters = (String[]) letters.toArray(new String[letters.size()]);
            // postInvalidate can be called from any thread, unlike invalidate.
            this.activity.letterView.postInvalidate();
        }

    }


}
