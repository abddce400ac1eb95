/*
 * Relays the outcome of a feedback post to a Handler as a result message tagged with the request
 * code and carrying the posted ChatMessage.
 */
package com.hk515.utils.im;

import android.os.Handler;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class AddFeedbackCallback implements ResponseCallBack
{
    final Handler handler;
    final int requestCode;
    final ChatMessage message;

    AddFeedbackCallback(Handler handler, int requestCode, ChatMessage message)
    {
        this.handler = handler;
        this.requestCode = requestCode;
        this.message = message;
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        RequestHelper.sendResultMessage(handler, requestCode, true, message, 0);
    }

    @Override
    public void onRequestFailure(HttpException error, String msg)
    {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg)
    {
        // Both network and server-side failures end here, so the handler sees one failure shape:
        // false, the same message, and the trailing value 200.
        RequestHelper.sendResultMessage(handler, requestCode, false, message, 200);
    }
}
