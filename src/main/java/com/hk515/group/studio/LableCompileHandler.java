/*
 * Handles the label save result for the label editor. Message 1001 hides the loading popup; on
 * failure it toasts obj's text, and on success it returns the editor's labels under
 * STUDIO_LABLE_CEDE and finishes.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class LableCompileHandler extends Handler {
    final Studio_LableCompileActivity activity;

    LableCompileHandler(Studio_LableCompileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 != RequestHelper.SUCCESS) {
                    // On failure, obj must be non-null, since toString is called on it directly.
                    ToastUtils.showToast(msg.obj.toString());
                    return;
                }
                Intent intent = new Intent(activity, StudioMainPageActivity.class);
                intent.putStringArrayListExtra("STUDIO_LABLE_CEDE", activity.lableGroup.getLables());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
        }
    }
}
