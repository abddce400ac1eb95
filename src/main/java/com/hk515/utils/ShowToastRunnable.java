package com.hk515.utils;

import android.widget.Toast;

import com.hk515.base.MApplication;

final class ShowToastRunnable implements Runnable
{

    final String message;

    @Override
    public void run()
    {
        if (ToastUtils.toast == null)
            ToastUtils.toast = Toast.makeText(MApplication.getAppContext(), "" + message, 0);
        else
            ToastUtils.toast.setText(message);
        ToastUtils.toast.setGravity(17, 0, 0);
        ToastUtils.toast.show();
    }

    ShowToastRunnable(String msg)
    {
        message = msg;
    }
}
