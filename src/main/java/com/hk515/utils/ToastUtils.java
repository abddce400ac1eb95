/*
 * Static helpers that show toasts from any thread by posting a ShowToastRunnable to
 * MApplication.mainHandler; all of them share the one Toast kept in the toast field.
 */
package com.hk515.utils;

import android.os.Handler;
import android.widget.Toast;

import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.utils.rxtest.ApiResponse;

public class ToastUtils
{

    static Toast toast;

    public static void showToast(int res)
    {
        showToast(MApplication.getAppContext().getResources().getString(res));
    }

    public static void showToast(String msg)
    {
        // Null or empty messages are dropped without showing anything.
        if (StringUtils.isEmpty(msg) == false)
            MApplication.mainHandler.post(new ShowToastRunnable(msg));
    }

    public static void showError(ApiResponse res)
    {
        // Falls back to the request_fail string when the response or its message is missing.
        if (res != null && !StringUtils.isEmpty(res.message))
            showToast(res.message);
        else
            showToast(R.string.request_fail);
    }

    public static void dismissToast()
    {
        if (toast != null)
        {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Runs on the given handler's thread first and then still goes through showToast's post to the
     * main handler; a null handler or an empty message does nothing.
     */
    public static void postToast(Handler handler, String msg)
    {
        if (handler != null && !StringUtils.isEmpty(msg))
            handler.post(new ShowToastPostRunnable(msg));
    }
    
}
