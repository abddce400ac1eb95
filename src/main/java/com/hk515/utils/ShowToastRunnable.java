/*
 * Shows a message through the single Toast held in ToastUtils, centred on the screen.
 */
package com.hk515.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.hk515.base.MApplication;

final class ShowToastRunnable implements Runnable
{

    final String message;

    @Override
    public void run()
    {
        // Reuses the shared toast by changing its text, so a new message replaces the one on
        // screen instead of queueing another; dismissToast sets it back to null.
        if (ToastUtils.toast == null)
            ToastUtils.toast = Toast.makeText(MApplication.getAppContext(), "" + message, Toast.LENGTH_SHORT);
        else
            ToastUtils.toast.setText(message);
        ToastUtils.toast.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.toast.show();
    }

    ShowToastRunnable(String msg)
    {
        message = msg;
    }
}
