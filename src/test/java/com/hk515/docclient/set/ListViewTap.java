package com.hk515.docclient.set;

import android.app.Activity;
import android.widget.ListView;

/** A tap on a list row (its adapter position, after the list's headers). */
public final class ListViewTap {
    private ListViewTap() {
    }

    public static void tapRow(Activity activity, int listId, int index) {
        ListView list = (ListView) activity.findViewById(listId);
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
