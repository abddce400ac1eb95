/*
 * Turns a questionnaire-list response into QuestionnaireModel entries and posts them under the
 * codes QuestionnaireHandler handles. 1001 carries a new list; 1002 means the array is missing or
 * the request failed. Each success builds a fresh list holding only that response's items, leaving
 * merging and paging to the receiver. The boolean flag is false everywhere, so only the code
 * carries the outcome.
 */
package com.hk515.discover;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.QuestionnaireModel;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class QuestionnaireListCallback implements ResponseCallBack {


    final Handler handler;
    final Activity activity;

    QuestionnaireListCallback(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        LogUtils.logError(object.toString());
        JSONArray array = object.optJSONArray("ReturnData");
        if (array != null) {
            List questionnaires = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.optJSONObject(i);
                QuestionnaireModel questionnaireModel = new QuestionnaireModel();
                questionnaireModel.setTitle(data.optString("Title"));
                questionnaireModel.setId(data.optString("QuestionnaireId"));
                questionnaireModel.setEndTime(data.optString("EndTime"));
                // optBoolean returns false when "IsRead" is absent, so items without the key count
                // as unread.
                questionnaireModel.setRead(data.optBoolean("IsRead"));
                questionnaireModel.setUrl(data.optString("Url"));
                questionnaireModel.setState(data.optInt("QuestionnaireStatus"));
                questionnaires.add(questionnaireModel);
            }
            RequestHelper
                    .sendResultMessage(handler, 1001, false,
                            questionnaires, 0);
        } else {
            // A missing array is reported as 1002 with no text, so the receiver can show its error
            // layout but has nothing to toast.
            RequestHelper.sendResultMessage(handler, 1002, false,
                    null, 0);
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        RequestHelper.sendResultMessage(handler, 1002, false,
                StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg,
                200);
    }
}
