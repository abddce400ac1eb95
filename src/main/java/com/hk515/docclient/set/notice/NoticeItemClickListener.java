/*
 * Opens the detail screen for a tapped notice, passing its id, name, send date and content as
 * extras, and uses its list index as the request code.
 */
package com.hk515.docclient.set.notice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.entity.NoticeInfo;

/**
 * A notice opens its detail; the row's index is the request code, which onActivityResult marks
 * read.
 */
class NoticeItemClickListener implements AdapterView.OnItemClickListener {
    private final NoticeActivity activity;

    NoticeItemClickListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts list headers; subtracting them gives the index in notices. For example,
        // one header and position 3 give index 2.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // Taps on headers, or on rows past the end of notices, do nothing.
        if (index < 0 || index >= activity.notices.size()) {
            return;
        }
        NoticeInfo notice = activity.notices.get(index);
        Intent intent = new Intent(activity, NoticeDetailActivity.class);
        intent.putExtra("NoticeID", notice.getNoticeID());
        intent.putExtra("NoticeName", notice.getNoticeName());
        intent.putExtra("SendTime", notice.getSendDate());
        intent.putExtra("Content", notice.getContent());
        activity.startActivityForResult(intent, index);
    }
}
