/*
 * Opens an interview from My interviews using the shared detail intent. Unlike the main list, it
 * leaves the unread flag alone. Rows that are not InterviewInfo are ignored.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.InterviewInfo;

/**
 * 点我的一个微访谈：打开详情
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final MyInterviewActivity activity;

    ItemClickListener(MyInterviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof InterviewInfo) {
            activity.startActivity(InterviewInfoParser.detailIntent(activity, (InterviewInfo) item));
        }
    }
}
