/*
 * Converts the record-list response into a handler result. A non-empty ReturnData array is parsed
 * entry by entry through DiagnosisRecordRequest.parseChatMessage, reversed, and sent as a success.
 * An empty array is a success with a null payload, which the handler treats as no records. A
 * missing array and any transport failure are sent as failures with the request_fail text.
 */
package com.hk515.main.my_patient;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class RecordListCallback implements ResponseCallBack {
    final Handler handler;
    final int requestCode;
    final Activity activity;

    RecordListCallback(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONArray returnJsonArray = response.optJSONArray("ReturnData");
        if (returnJsonArray != null) {
            if (returnJsonArray.length() > 0) {
                ArrayList<ChatMessage> chatMessages = new ArrayList<>();
                for (int i = 0; i < returnJsonArray.length(); i++) {
                    chatMessages.add(DiagnosisRecordRequest.parseChatMessage(returnJsonArray.optJSONObject(i)));
                }
                // The page is put in the opposite of the response order before the handler adds it
                // to the list.
                Collections.reverse(chatMessages);
                RequestHelper.sendResultMessage(handler, requestCode, true, chatMessages, 50);
            } else {
                RequestHelper.sendResultMessage(handler, requestCode, true, null, 100);
            }
        } else {
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        // The transport error detail is not passed on; the empty text selects the default failure
        // message.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMessage) {
        RequestHelper.sendResultMessage(handler, requestCode, false,
                StringUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.request_fail) : errorMessage, 200);
    }
}
