/*
 * Handles request replies for the plan editor; each message first dismisses the popup loading. 777
 * sets the next reminder time, closes the tracked activities other than MainActivity and opens the
 * patient chat with the plan. 888 reports the save, flags the details screen to reload and closes
 * the editor. 999 reports the deletion and leaves for patient details or the plan list, and 1002
 * shows the server message.
 */
package com.hk515.main.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.base.MApplication;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Conversation;
import com.hk515.main.PatientDetailsActivity;
import com.hk515.main.patient_chat.PatientChatActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

class VisitPlanHandler extends Handler {

    final VisitComplilePlanActivity activity;

    VisitPlanHandler(VisitComplilePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        RequestHelper.dismissPopLoading();

        switch (msg.what) {

            case 777:
                // If any of these is missing, the message is ignored and no navigation happens.
                if (msg.obj != null && activity.visitInfo != null
                        && activity.visitListHelper != null &&
                        activity.patient != null) {
                    // The next reminder time is taken from the latest time in the list before the
                    // plan is passed to the chat screen.
                    activity.visitInfo.setNextRemindTime(activity.visitListHelper.getLatestTimeText());
                    // 跳转到聊天页面
                    Intent intent = new Intent(activity, PatientChatActivity.class);
                    intent.putExtra("EXTRA_FLOW_UP", activity.visitInfo);

                    intent.putExtra("EXTRA_DATA", new Conversation(
                            UserManager.getInstance().getUser().getId(),
                            activity.patient.getId(), activity.patient.getPatientChatId(),
                            activity.patient.getName(), activity.patient.getPhotoUrl(),
                            activity.patient.getSex(),"", "",
                            0, "",
                            "", 2, 1));

                    // Every non-null tracked activity except MainActivity is finished, so once the
                    // chat opens only MainActivity remains beneath it among them; finish is not
                    // immediate, so startActivity below still runs.
                    for (Activity ac : MApplication.activities) {
                        if (ac != null && !(ac instanceof MainActivity)) {
                            ac.finish();
                        }
                    }
                    activity.startActivity(intent);
                }

                break;

            case 888:

                ToastUtils.showToast("保存随访计划成功");

                // 标记计划详情页面需要刷新
                VisitPlanDetailsActivity.needDoAdapter = true;

                // needDoAdapter is set before closing, so VisitPlanDetailsActivity reloads its
                // plan when it resumes.
                activity.finishWithAnim(R.anim.activity_out_top_to_bottom);
                break;

            // 删除
            case 999:

                LogUtils.logError("患者详情："
                        + activity.getIntent().getIntExtra("RemindVisit", 0));
                // Only a RemindVisit of 8 goes to patient details for patientUserId; any other
                // value, including a missing extra read as 0, goes to the plan list.
                if (activity.getIntent().getIntExtra("RemindVisit", 0) == 8) {
                    Intent intent = new Intent(activity, PatientDetailsActivity.class);
                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);// 关闭除了其所在的任务栈之上的所有Activity，然后打开映射文件中指定Activity
                    intent.putExtra("PatientId", activity.patientUserId);
                    activity.exitWithMessage("删除随访计划成功", intent);
                } else {
                    activity.exitWithMessage("删除随访计划成功", new Intent(activity, VisitPlanActivity.class));
                }
                break;

            case 1002:
                // A null message shows nothing; unlike the template screen, there is no error
                // layout here.
                if (msg.obj != null) {
                    String message = (String) msg.obj;
                    DialogHelper.showSingleAlert(activity,
                            0, message, null);
                }
                break;
        }
    }
}
