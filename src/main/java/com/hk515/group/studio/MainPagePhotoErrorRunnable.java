/*
 * Posted when photo processing fails: it hides the loading popup shown earlier so the page is not
 * left blocked, then shows a fixed error toast.
 */
package com.hk515.group.studio;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class MainPagePhotoErrorRunnable implements Runnable
{

    final StudioMainPageActivity.RotateImageTask callback;

    MainPagePhotoErrorRunnable(StudioMainPageActivity.RotateImageTask callback)
    {
        this.callback = callback;
    }

    public void run()
    {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("\u7167\u7247\u5904\u7406\u51FA\u9519");
    }
}
