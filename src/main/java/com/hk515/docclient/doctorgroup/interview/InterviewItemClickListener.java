/*
 * Opens an interview from the main list. It first clears the row's unread flag and redraws, so the
 * mark is gone when the user comes back. The change is local only; this code makes no server call.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.InterviewInfo;

/**
 * 点一个微访谈：打开详情，未读标记去掉
 */
class InterviewItemClickListener implements AdapterView.OnItemClickListener {
    private final InterviewListActivity activity;

    InterviewItemClickListener(InterviewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not InterviewInfo, such as headers or footers, are ignored.
        if (!(item instanceof InterviewInfo)) {
            return;
        }
        InterviewInfo info = (InterviewInfo) item;
        info.setPao(false);
        activity.adapter.notifyDataSetChanged();
        activity.startActivity(InterviewInfoParser.detailIntent(activity, info));
    }
}
