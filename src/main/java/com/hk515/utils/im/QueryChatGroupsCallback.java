/*
 * Receives the chat-group query reply and hands parsing to GroupsParseTask on ImService's
 * executor; failures are reported straight to the handler.
 */
package com.hk515.utils.im;

import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class QueryChatGroupsCallback implements ResponseCallBack
{
    final Handler handler;
    final int requestCode;

    QueryChatGroupsCallback(Handler handler, int requestCode)
    {
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        // If the executor is missing or shut down, the reply is dropped and the handler gets no
        // message.
        if (ImService.executor != null && !ImService.executor.isShutdown())
            ImService.executor.execute(new GroupsParseTask(this, response));
    }

    @Override
    public void onRequestFailure(HttpException error, String msg)
    {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg)
    {
        // A failure carries a null result.
        RequestHelper.sendResultMessage(handler, requestCode, false, null, 200);
    }
}
