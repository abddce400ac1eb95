/*
 * Receives the edit screen's messages: code 0 is the profile save reply, 4102 the icon upload
 * reply, and 4099 the signal that the camera photo is ready to crop. The two save replies can
 * arrive in either order. A profile success finishes the screen only when headChanged is clear,
 * and an icon success finishes it only if the profile was already saved. For example, if the
 * profile reply comes first, the screen waits and the later icon success finishes it.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;

class PersonalDataEditHandler extends Handler {
    final PersonalDataEditActivity activity;
    /**
     * Set on a successful profile reply and never cleared, so a later icon success can finish the
     * screen.
     */
    private boolean profileSaved;

    PersonalDataEditHandler(PersonalDataEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                RequestHelper.dismissPopLoading();
                switch (msg.arg1) {

                    case RequestHelper.SUCCESS:
                        profileSaved = true;
                        ToastUtils.showToast("资料修改成功");
                        if (!activity.headChanged) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                        break;

                    default:
                        // A failed reply re-enables Save, which the activity disabled when it sent
                        // the request.
                        TopBarUtils.createTopbarForActivity(activity)
                                .setRightEnabled(true);
                        if (msg.obj != null) {
                            ToastUtils.showToast(msg.obj.toString());
                        } else {
                            ToastUtils.showToast("资料修改失败，请稍后再试");
                        }
                        break;
                }
                break;
            case 4099:
                RequestHelper.dismissPopLoading();
                // Needs photoFile still set from the camera choice; the crop reads that file after
                // PhotoRotateTask.
                activity.startPhotoCrop(Uri.fromFile(activity.photoFile));
                break;
            case 4102:
                // Cleared before the result is checked, so even after a failed upload a later
                // profile success finishes the screen.
                activity.headChanged = false;
                RequestHelper.dismissPopLoading();
                switch (msg.arg1) {
                    case RequestHelper.SUCCESS:
                        if (profileSaved) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                        break;
                    default:
                        ToastUtils.showToast("头像上传失败，请稍后再试");
                        break;
                }
                break;

            default:
                break;
        }
    }
}
