package com.hk515.utils.im;

import android.content.Context;
import android.os.Handler;

import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * ImRequests.queryChatGroups for a chat service other than ImService (utils.xmpp's older
 * XmppService): the same request and the same parse (GroupsParseTask), run on that service's own
 * executor, since QueryChatGroupsCallback parses only on ImService's.
 */
public final class ChatGroupsQuery implements ResponseCallBack
{
    final QueryChatGroupsCallback callback;
    final Executor executor;

    ChatGroupsQuery(Executor executor, Handler handler, int requestCode)
    {
        this.callback = new QueryChatGroupsCallback(handler, requestCode);
        this.executor = executor;
    }

    public static void queryChatGroups(Context context, Executor executor, Handler handler, int requestCode)
    {
        if (UserManager.getInstance().isLoggedIn())
            RequestHelper.postRequest(context, null, "DoctorUser/QueryUserChatGroupAndWorkingGroup",
                    new ChatGroupsQuery(executor, handler, requestCode));
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        executor.execute(new GroupsParseTask(callback, response));
    }

    @Override
    public void onRequestFailure(HttpException error, String msg)
    {
        callback.onRequestFailure(error, msg);
    }

    @Override
    public void onOperationFailure(String msg)
    {
        callback.onOperationFailure(msg);
    }
}
