/*
 * Opens the interview detail for a tapped search result, building the Intent with
 * InterviewInfoParser.detailIntent.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.InterviewInfo;

/**
 * 点一个结果：打开详情
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private final InterviewSearchActivity activity;

    SearchItemClickListener(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows whose item is not an InterviewInfo, null included, do nothing.
        if (item instanceof InterviewInfo) {
            activity.startActivity(InterviewInfoParser.detailIntent(activity, (InterviewInfo) item));
        }
    }
}
