/*
 * Parses the service-income detail list and posts it to the given handler under fixed codes. Code
 * 1001 carries a non-empty record list, 1003 marks a successful reply with no records, and 1002
 * carries a failure description. Each array entry is converted by
 * DoctorPaymentAccountApi.parseIncomeRecord.
 */
package com.hk515.mine.my_wallet;

import android.os.Handler;

import com.hk515.entity.HistoricalpaymentrecordsInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 描述： 查询医生服务收入明细的回调
 */

final class IncomeListCallback implements ResponseCallBack {
    final Handler handler;

    IncomeListCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The full response body is written to the log at error level.
        LogUtils.logError(response.toString());
        JSONArray arrayjson = response.optJSONArray("ReturnData");
        List<HistoricalpaymentrecordsInfo> records = new ArrayList<>();
        // A missing or empty array sends 1003 with null, which lets receivers tell "no records"
        // apart from failure code 1002.
        if (arrayjson != null && arrayjson.length() > 0) {
            for (int i = 0; i < arrayjson.length(); i++) {
                HistoricalpaymentrecordsInfo record = DoctorPaymentAccountApi
                        .parseIncomeRecord(arrayjson.optJSONObject(i));
                records.add(record);
            }
            RequestHelper.sendResultMessage(handler, 1001, true, records, 0);
        } else {
            RequestHelper.sendResultMessage(handler, 1003, true, null, 0);
        }
    }

    @Override
    public void onRequestFailure(HttpException ex, String errorInfo) {
        // Unlike the password callbacks, this callback forwards the transport's errorInfo as the
        // failure text.
        onOperationFailure(errorInfo);
    }

    @Override
    public void onOperationFailure(String des) {
        RequestHelper.sendResultMessage(handler, 1002, false, des, 0);
    }
}
