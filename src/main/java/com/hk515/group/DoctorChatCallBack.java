/*
 * Reads the result of a relationship check with another doctor and posts it to a handler as a
 * DoctorChatInfo holding a friend flag and the other side's chat id. A reply without ReturnData
 * still counts as success but carries a null object. Network and operation failures post a failure
 * with the server message or the generic request-fail text.
 */
package com.hk515.group;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorChatInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 检查医生关系，获取对方聊天ID
 */
final class DoctorChatCallBack implements ResponseCallBack
{

    final Handler handler;
    final int what;
    final Activity activity;

    DoctorChatCallBack(Handler handler, int what, Activity activity)
    {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj)
    {
        JSONObject data = obj.optJSONObject("ReturnData");
        if (data != null)
        {
            DoctorChatInfo chatInfo = new DoctorChatInfo();
            // optInt gives 0 when RelationState is absent, so a missing field also reads as
            // friend.
            chatInfo.setIsFriend(data.optInt("RelationState") == 0);
            chatInfo.setOppositeChatId(data.optString("ChartId"));
            RequestHelper.sendResultMessage(handler, what, true, chatInfo, 0);
        }
        else
        {
            RequestHelper.sendResultMessage(handler, what, true, null, 0);
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String s)
    {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMessage)
    {
        RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.request_fail) : errorMessage, 200);
    }
}
