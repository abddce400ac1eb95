/*
 * Takes the remark typed in the booking confirmation dialog. If it is 50 characters or fewer, it
 * shows a loading popup and sends the add-appointment request with the period type, date and time
 * range held in markInfo. The reply goes to the activity's uiHandler.
 */
package com.hk515.main.tool;

import com.hk515.entity.PlusMarkInfo;
import com.hk515.main.PatientApi;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class RemarkInputCallback implements DialogHelper.ConfirmCallback {

    final PlusSelectDateActivity activity;
    final String patientId;
    final PlusMarkInfo markInfo;

    RemarkInputCallback(PlusSelectDateActivity activity,String patientId,PlusMarkInfo markInfo) {

        this.activity = activity;
        this.patientId = patientId;
        this.markInfo = markInfo;
    }
    @Override
    public void onResult(Object value) {
        // A null result sends nothing and shows nothing.
        if(value!=null){
            // Length counts UTF-16 chars, so 50 Chinese characters pass, while 51 get a toast and
            // no request.
            if(value.toString().length()>50){
                ToastUtils.showToast("备注不能超过50个字");
            }else{
                // 开始请求预约
                RequestHelper.showPopLoading(activity);
                // Every "P" in patientId is removed before sending, so "P123" becomes "123".
                PatientApi.addApplyRegistrationNumber(activity,activity.uiHandler,patientId.replace("P",""),markInfo.getHourPeriodType(),markInfo.getAdditionDateTime(),markInfo.getHourPeriods(),value.toString());
            }
        }
    }

    @Override
    public void onCancel() {

    }
}
