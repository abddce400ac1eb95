/*
 * Validates the chosen booking slot and starts the booking confirmation. When checkExperience
 * allows it and a date and period are picked, it combines the date label and the start of the time
 * label and rejects slots the two checks refuse. It then gets the patient id from the PATIENT_INFO
 * extra, building a chat conversation for it, or else from the skip-chat patient id extra. The
 * date, period and time range then go in a PlusMarkInfo to showPlusConfirm. returnIntent is reset
 * first and points at the chat screen once a patient path is taken.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.Conversation;
import com.hk515.entity.PatientInfo;
import com.hk515.entity.PlusMarkInfo;
import com.hk515.main.patient_chat.PatientChatActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

class SubmitClickListener implements View.OnClickListener {

    final PlusSelectDateActivity activity;

    SubmitClickListener(PlusSelectDateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if(AppUtils.checkExperience(activity)){
            // Cleared first so each tap starts without the chat intent from an earlier tap.
            activity.returnIntent = null;

            // When isSelecting is false, no date and period have been chosen, and only the toast
            // below is shown.
            if(activity.isSelecting){

                // 选择的日期时段
                String visitDate =activity.selectDateText.getText().toString()+ "~" + activity.selectTimeText.getText().toString().split("~")[0];

                // A false result from isBeforeNow rejects the slot as not later than the current
                // time, and nothing is sent.
                if (!activity.isBeforeNow(visitDate)){
                    ToastUtils.showToast("预约时间需大于当前时间");
                    return;
                }

                // A true result from isBeforeMaxDate rejects the slot as beyond the 30-day window.
                if(activity.isBeforeMaxDate(visitDate)){
                    ToastUtils.showToast("最多可发起30天内的预约");
                    return;
                }

                // 当前选择的患者
                PatientInfo patient = (PatientInfo) activity.getIntent().getSerializableExtra("PATIENT_INFO");
                // The skip-chat flag defaults to true when absent. A false flag gets through only
                // with a non-null patient; otherwise the error toast below is shown.
                if(activity.getIntent().getBooleanExtra(PlusSelectDateActivity.EXTRA_SKIP_CHAT,true) || patient != null){

                    String patientId ="";
                    //跳转到聊天界面
                    activity.returnIntent = new Intent(activity, PatientChatActivity.class);
                    // In this branch patient is non-null, because the check above admits a false
                    // flag only together with a patient.
                    if(!activity.getIntent().getBooleanExtra(PlusSelectDateActivity.EXTRA_SKIP_CHAT,true)){

                        String userId = UserManager.getInstance().getUser().getId();
                        // 打包数据
                        Conversation con = new Conversation(
                                UserManager.getInstance().getUser().getId(),
                                patient.getId(),
                                patient.getPatientChatId(),
                                patient.getName(),
                                patient.getPhotoUrl(),
                                patient.getSex(),
                                patient.getContent(),
                                DateUtils.formatAfterSeconds(0L),
                                0,
                                "",
                                userId,
                                2,
                                1);

                        // The conversation rides on the chat intent, so the chat screen opens on
                        // this patient.
                        activity.returnIntent.putExtra("EXTRA_DATA", con);
                        patientId = patient.getId();
                    }else{

                        // In the skip-chat path the id comes from the extra; an empty or missing
                        // id stops with a toast.
                        patientId = activity.getIntent().getStringExtra(PlusSelectDateActivity.EXTRA_SKIP_PATIENT_ID);
                        if(StringUtils.isEmpty(patientId)) {
                            ToastUtils.showToast("传入患者错误");
                            return;
                        }
                    }

                    // Booking data is read from the on-screen date and time; showPlusConfirm
                    // continues with the patient id.
                    PlusMarkInfo markInfo = new PlusMarkInfo();
                    // 开始选择的时段
                    markInfo.setHourPeriodType(activity.lastPeriod);
                    // 预约的日期
                    markInfo.setAdditionDateTime(activity.selectDateText.getText().toString());
                    // 开始选择的时间段
                    markInfo.setHourPeriods(activity.selectTimeText.getText().toString());
                    // 确定预约
                    activity.showPlusConfirm(markInfo, patientId);
                }else{
                    ToastUtils.showToast("患者传入错误");
                }
            }else{
                ToastUtils.showToast("需选择日期及时段才能发起预约");
            }
        }
    }
}
