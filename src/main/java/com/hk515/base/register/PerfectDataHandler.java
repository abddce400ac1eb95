/*
 * Handles the profile submit response on the main thread for PerfectDataActivity. It first
 * re-enables the submit button and hides the loading popup. On success it chooses the next screen
 * by the activity's mode; on failure it toasts the message carried in obj.
 */
package com.hk515.base.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.base.MainActivity;
import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

import org.json.JSONObject;

class PerfectDataHandler extends Handler {


    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case PerfectDataActivity.requestCode:

                // Undoes the state set in submit before branching, so the button works again after
                // a failure.
                activity.updateButton.setClickable(true);
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {

                    switch (activity.mode) {

                        case 101:
                        case 103:

                            // Returned user JSON, when present, replaces the logged-in user before
                            // its status is read below.
                            if (msg.obj != null) {
                                JSONObject user = (JSONObject) msg.obj;
                                UserManager.getInstance().login(user);
                            }

                            // Doctor status 2 or 3 goes to the main screen. Any other status opens
                            // doctor authentication, flagged as coming from registration.
                            switch (UserManager.getInstance().getUser()
                                    .getDoctorstatus()) {
                                case 2:
                                case 3:
                                    activity.startActivity(new Intent(activity,
                                            MainActivity.class));
                                    break;
                                default:
                                    Intent i = new Intent(activity,
                                            DoctorAuthenticateActivity.class);
                                    //标识:从注册跳转
                                    i.putExtra("EXTRA_BOOLEAN_FROM_REGISTER", true);
                                    activity.startActivity(i);
                                    break;
                            }
                            // The activity closes after either route.
                            activity.finish();

                            break;
                        // Mode 102 leaves the page open after success.
                        case 102:

                            break;

                        default:
                            ToastUtils.showToast("请传入Funtion Code");
                            break;
                    }

                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            default:
                break;
        }
    }

    final PerfectDataActivity activity;

    PerfectDataHandler(PerfectDataActivity activity) {

        this.activity = activity;
    }
}
