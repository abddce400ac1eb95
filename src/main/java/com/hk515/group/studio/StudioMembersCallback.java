/*
 * Reports the outcome of a member operation to a Handler. On success the payload is the member
 * list the caller passed in, not data read from the reply. Both failure paths send an error text,
 * falling back to the request_fail resource.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StudioMembersCallback implements ResponseCallBack
{

    final Handler handler;
    final int requestCode;
    final List list;
    final Activity activity;

    StudioMembersCallback(Handler handler, int requestCode, List list, Activity activity)
    {
        this.handler = handler;
        this.requestCode = requestCode;
        this.list = list;
        this.activity = activity;
    }

    public void onSuccess(JSONObject data)
    {
        // The caller gets back the same list it gave operateStudioMembers, so it knows which
        // members the operation covered.
        RequestHelper.sendResultMessage(handler, requestCode, true, list, 0);
    }

    public void onRequestFailure(HttpException error, String msg)
    {
        // HTTP errors have no text to show, so the empty string selects the request_fail fallback.
        onOperationFailure("");
    }

    public void onOperationFailure(String error)
    {
        RequestHelper.sendResultMessage(handler, requestCode, false, StringUtils.isEmpty(error) ? activity.getResources().getString(R.string.request_fail) : error, 200);
    }
}
