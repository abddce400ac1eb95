/*
 * Receives request results for the personal data screen. Only message 4103 is acted on, and any
 * other code is ignored. The popup loading is dismissed first. On success the user info is
 * refreshed and the top bar's right button is shown; otherwise the load layout shows its error
 * state.
 */
package com.hk515.mine.personal_data;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

/**
 * @description：个人信息Handler
 */
class PersonalDataHandler extends Handler{

    final PersonalDataActivity activity;

    PersonalDataHandler(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4103:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    activity.refreshUserInfo();
                    TopBarUtils.createTopbarForActivity(activity).setRightVisible(true);

                    RequestHelper.dismissLoadingForLoadLayout(activity);
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                }
                break;

        }
    }
}
