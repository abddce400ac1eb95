/*
 * Receives save results on the activity's thread, which created this handler. It hides the loading
 * popup and shows a success or failure toast. Any other message code is ignored.
 */
package com.hk515.utils.image_pager;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class SaveResultHandler extends Handler {

    final ImagePagerActivity activity;

    SaveResultHandler(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 保存图片的结果
            case ImagePagerActivity.saveMsgWhat:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // On success, obj carries the file path that SaveImageTask sent, and the toast
                    // appends it when it is present.
                    ToastUtils.showToast("已保存到手机相册"
                            + (msg.obj == null ? "" : ",位置:" + msg.obj.toString()));
                } else {
                    ToastUtils.showToast("保存到手机相册失败");
                }
                break;
        }
    }
}
