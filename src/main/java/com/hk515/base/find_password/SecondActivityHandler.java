/*
 * Handles the reset-password reply for FindPasswordSecondActivity under message code 0, the code
 * submitPassword passes. It restores the submit button and dismisses the loader for both outcomes.
 * On success it finishes with RESULT_OK, which makes FindPasswordFirstActivity.onActivityResult
 * finish that screen too.
 */
package com.hk515.base.find_password;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class SecondActivityHandler extends Handler
{
    final FindPasswordSecondActivity activity;
    
    SecondActivityHandler(FindPasswordSecondActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                activity.submitButton.setClickable(true);
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS)
                {
                    ToastUtils.showToast("密码修改成功，请重新登录");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                else
                {
                    // A failure without a message shows no toast.
                    if (msg.obj != null)
                    {
                        ToastUtils.showToast(msg.obj.toString());
                    }
                }
            default:
                break;
        }
    }
}
