/*
 * Handles the statistics upload response. Only a ReturnData value of true counts as success and
 * calls StatisticsManager.clearSavedEvents.
 */
package com.hk515.utils;

import com.hk515.entity.ResponseCallBack;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

class StatisticsUploadCallback implements ResponseCallBack {
    final StatisticsManager owner;

    StatisticsUploadCallback(StatisticsManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        // A false or missing ReturnData is handled like a network failure: both only log, and the
        // buffered events stay stored for a later upload.
        boolean isReuqest = resultJson.optBoolean(
                "ReturnData", false);
        LogUtils.logError("数据-isReuqest--" + isReuqest);
        if (isReuqest) {
            owner.clearSavedEvents();
        } else {
            this.onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        this.onOperationFailure(msg);
    }

    @Override
    public void onOperationFailure(String msg) {
        LogUtils.logError("数据发现模块统计上传失败了！！！！！！！");
    }
}
