/*
 * Specialises the doctor group chat for studios, giving it its own page name for click tracking
 * and handling the expand and settings buttons.
 */
package com.hk515.group.studio;

import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.group.group_chat.DoctorGroupChatActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.IntentUtils;

public class StudioChatActivity extends DoctorGroupChatActivity {
    @Override
    protected void initRecorder() {
        // The group chat sets its own page name here; the studio chat replaces it with its own.
        super.initRecorder();
        initPageName();
    }

    /**
     * Page name read by getPageName for the click tracks below.
     */
    protected void initPageName() {
        setPageName("yk2702");
    }

    /**
     * Expand is only tracked; settings is tracked and then opens StudioSetActivity with the
     * conversation's opposite id as EXTRA_DATA and request code 101, and other ids fall through to
     * the group chat handling.
     */
    @Override
    protected void onExtraClick(View v) {
        switch (v.getId()) {
            case R.id.btn_spread:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "展开", getPageName(), "工作室交流页"));

                break;

            case R.id.top_right2:// 打开设置页面
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "右上角设置", getPageName(), "工作室交流页"));
                IntentUtils.startActivity(this, StudioSetActivity.class, "EXTRA_DATA", conversation.getOppositeId(), 101);
                break;

            default:
                super.onExtraClick(v);
                break;
        }
    }
}
