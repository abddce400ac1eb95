/*
 * Parses the detail response for one discover item and posts the resulting DiscoverInfo to a
 * Handler. The requestType given at construction picks which DiscoverRequests parser reads the
 * "ReturnData" object, so one class serves several content kinds. Failures post a false flag with
 * either the server message or the request_fail string resource.
 */
package com.hk515.discover;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DiscoverInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DiscoverDetailCallback implements ResponseCallBack {

    /**
     * Selects the parser: 1 is news, 2 is medical record, 3 is activity and 4 is questionnaire,
     * following the case labels below.
     */
    final int requestType;
    final Handler handler;
    final int messageWhat;
    final Activity activity;

    DiscoverDetailCallback(int requestType, Handler handler, int messageWhat, Activity activity) {
        this.requestType = requestType;
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        // String.valueOf lets a null response log as "null" instead of throwing before the null
        // check below.
        LogUtils.logError(String.valueOf(object));
        DiscoverInfo info = null;
        if (object != null) {
            JSONObject data = object.optJSONObject("ReturnData");
            switch (requestType) {
                case 1: // News
                    info = DiscoverRequests.parseNews(data);
                    break;
                case 2: // medicalrecord
                    info = DiscoverRequests.parseMedicalRecord(data);
                    break;
                case 3: // activity
                    info = DiscoverRequests.parseActivity(data);
                    break;
                case 4: // Questionnaire
                    info = DiscoverRequests.parseQuestionnaire(data);
                    break;
                // Any other type leaves info null, yet the message below still reports success.
                default:
                    break;
            }
            RequestHelper.sendResultMessage(handler, messageWhat,
                    true, info, 0);
        } else {
            // A null response is reported as a failure with no message text, whereas the list
            // callbacks treat it as success.
            RequestHelper.sendResultMessage(handler, messageWhat, false, null, 0);
        }

    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        RequestHelper.sendResultMessage(handler, messageWhat,
                false, StringUtils.isEmpty(msg) ? activity.getResources()
                        .getString(R.string.request_fail) : msg,
                200);
    }

}
