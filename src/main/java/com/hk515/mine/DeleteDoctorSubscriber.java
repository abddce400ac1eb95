/*
 * Ends the delete-friend flow, and both outcomes close the pop-up loading first. On success the
 * doctor is marked as no longer a friend, the page is redrawn and the title bar is updated. On
 * failure the server's message is shown.
 */
package com.hk515.mine;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class DeleteDoctorSubscriber extends ResultSubscriber {

    private final DeleteDoctorClickListener listener;

    DeleteDoctorSubscriber(DeleteDoctorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("操作成功");
        listener.activity.isFriend = false;
        listener.activity.refreshPage();
        // The flag tells whether the base info view ends lower than the add-friend row, as laid
        // out now. For example, bottoms of 600 and 400 pass true.
        listener.activity.updateTitleBar(listener.activity.baseInfoView.getBottom() > listener.activity.rl_add_friend.getBottom());
    }

    @Override
    public void onFailure(ApiResponse response) {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast(response.message);
    }
}
