/*
 * Final subscriber of the share pipeline. On completion it hides the loading popup, shows a
 * success toast, returns RESULT_OK with RESULT_SEND_MEESGE set to true and finishes the activity.
 * On error it hides the popup and shows a retry toast, leaving the activity open.
 */
package com.hk515.discover.share_doctor;

import android.app.Activity;
import android.content.Intent;

import com.hk515.base.BaseActivity;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import rx.Subscriber;

final class ShareResultSubscriber extends Subscriber<Boolean> {
    final BaseActivity activity;

    ShareResultSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean aBoolean) {
    }

    @Override
    public void onCompleted() {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("分享成功");
        Intent data = new Intent();
        // This key must match the one ShareRecentlyDoctorActivity.onActivityResult reads.
        data.putExtra("RESULT_SEND_MEESGE", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("好像失败了呢，请再试一下");
    }
}
