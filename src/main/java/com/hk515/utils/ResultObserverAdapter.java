package com.hk515.utils;

import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class ResultObserverAdapter extends ResultSubscriber
{

    final UserManager userManager;

    @Override
    public void onSuccess(ApiResponse apiresponse)
    {
    }

    @Override
    public void onFailure(ApiResponse apiresponse)
    {
    }

    ResultObserverAdapter(UserManager userManager)
    {
        super();
        this.userManager = userManager;
    }
}
