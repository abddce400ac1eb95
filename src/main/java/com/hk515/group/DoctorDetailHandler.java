/*
 * Turns the doctor detail page's replies into screen changes by writing straight into the
 * activity's views and fields, so it must run on the thread that owns those views. A doctor reply
 * fills every field and the bottom button label from one DoctorInfo. A delete reply first closes
 * the pending popup loading, then either closes the page with RESULT_OK or shows the server's
 * text. Messages with any other what code are ignored.
 */
package com.hk515.group;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * Replies of DoctorDetailActivity: what 0 the doctor's info (shown, and the bottom button says
 * what it will do), what 101 the deleted friendship (the page closes).
 */
class DoctorDetailHandler extends Handler {
    /**
     * The page whose views and fields this handler writes; it is set once in the constructor.
     */
    final DoctorDetailActivity activity;

    DoctorDetailHandler(DoctorDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Both checks are needed because FriendRequestHelper's Callback reports success
                // with a null object when ReturnData is missing; that case takes the error layout
                // here instead of failing on the cast.
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
                    RequestHelper.dismissLoadingForLoadLayout(activity);
                    DoctorInfo doctor = (DoctorInfo) msg.obj;
                    // Kept on the activity as the last loaded doctor, and each successful reply
                    // replaces it.
                    activity.doctor = doctor;
                    ImageDisplayer.displayImageWithDefault(doctor.getPhotoUrl(), activity.photoView, R.drawable.icon_photo_doctor_default);
                    activity.nameView.setText(doctor.getName());
                    activity.doctorCodeView.setText(doctor.getDoctorCode());
                    activity.hospitalView.setText(doctor.getHospital());
                    activity.departmentView.setText(doctor.getDepartment());
                    activity.professionalView.setText(doctor.getProfessional());
                    // The separator goes only between tags: tags A, B and C give "A、B、C", and an
                    // empty tag list gives empty text.
                    StringBuilder special = new StringBuilder();
                    for (String label : doctor.getGoodAtLables()) {
                        special.append(special.length() > 0 ? "、" : "").append(label);
                    }
                    activity.specialView.setText(special);
                    // The label follows isFriend, which parseDoctorPage sets only when
                    // DoctorRelation is 0.
                    activity.actionButton.setText(doctor.isFriend() ? "发消息" : "加为好友");
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                }
                break;
            case 101:
                // The popup loading that DoctorDeleteListener opened is closed before either
                // outcome.
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("删除成功");
                    // The result is set before finish so that the caller receives RESULT_OK.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    // On failure, obj is message text that FriendRequestHelper's Callback never
                    // leaves empty.
                    DialogHelper.showSingleAlert(activity, 0, msg.obj.toString(), null);
                }
                break;
        }
    }
}
