/*
 * A ResultSubscriber whose success and failure callbacks do nothing; it only keeps the UserManager
 * it was created with.
 */
package com.hk515.utils;

import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class ResultObserverAdapter extends ResultSubscriber
{

    final UserManager userManager;

    @Override
    public void onSuccess(ApiResponse response)
    {
    }

    @Override
    public void onFailure(ApiResponse response)
    {
    }

    ResultObserverAdapter(UserManager userManager)
    {
        super();
        this.userManager = userManager;
    }
}
