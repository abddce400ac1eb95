/*
 * Opens the details of the tapped plus-mark entry from today's registration list, logging a
 * click-tracking entry first and waiting for a result.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.ClickTrack;
import com.hk515.entity.PlusMarkInfo;
import com.hk515.utils.ClickTrackManager;

/**实现”点击查看详情“点击事件监听器
 * */
class PlusMarkItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private final TodayRegistrationActivity activity;

    PlusMarkItemClickListener(TodayRegistrationActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "我的加号详情", activity.getPageName(), "本日挂号情况"));
        Intent intent = new Intent(activity, RegistrationDetailsActivity.class);
        // The adapter item at the tapped position must be a PlusMarkInfo; its registration number
        // id is the only data passed.
        intent.putExtra(RegistrationDetailsActivity.EXTRA_REGISTRATION_ID, ((PlusMarkInfo) parent.getAdapter().getItem(position)).getApplyRegistrationNumberId());
        // Request code 66 identifies this reply when the details screen returns.
        activity.startActivityForResult(intent, 66);
    }
}
