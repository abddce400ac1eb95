/*
 * Finishes a tag edit. On success the page's tag list is replaced by the list that was sent, the
 * expertise section is rebound and the tags are stored in UserManager. On failure only a failure
 * toast is shown. Both outcomes close the pop-up loading.
 */
package com.hk515.mine;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

import java.util.ArrayList;

class ExpertiseTagsSubscriber extends ResultSubscriber {

    private final DoctorPageActivity activity;
    private final ArrayList tags;

    ExpertiseTagsSubscriber(DoctorPageActivity activity, ArrayList tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.showToast("资料修改成功");
        // This assigns a reference, not a copy, so later changes to tags also change the page data
        // and the stored tags.
        activity.specialData.labels = tags;
        activity.bindSpecial();
        UserManager.getInstance().setExpertiseTags(activity.specialData.labels);
        RequestHelper.dismissPopLoading();
    }

    @Override
    public void onFailure(ApiResponse response) {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("资料修改失败");
    }
}
