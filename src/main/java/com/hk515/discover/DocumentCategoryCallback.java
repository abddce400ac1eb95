/*
 * Fills a caller-owned list with document categories and tells a Handler which of three outcomes
 * occurred, using the message code. 1001 carries the list when "ReturnData" is an array, 1003
 * means the array is absent, and 1002 carries an error text on failure. Each category keeps only
 * its id and name.
 */
package com.hk515.discover;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DocumentCategoryModel;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DocumentCategoryCallback implements ResponseCallBack {
    /**
     * Shared with the caller. Each success appends to it, so repeated loads accumulate unless the
     * caller clears it.
     */
    final List categoryList;
    final Handler handler;
    final Activity activity;

    DocumentCategoryCallback(List categoryList, Handler handler, Activity activity) {
        this.categoryList = categoryList;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        JSONArray data = object.optJSONArray("ReturnData");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                DocumentCategoryModel documentCategoryModel = new DocumentCategoryModel();
                JSONObject jData = data.optJSONObject(i);
                documentCategoryModel.setId(jData
                        .optString("MedicalDocumentCategoryId"));
                documentCategoryModel.setCategoryName(jData
                        .optString("CategoryName"));
                categoryList.add(documentCategoryModel);
            }
            // The outcome is carried by the message code, not by the boolean, which is false on
            // every path of this class.
            RequestHelper.sendResultMessage(handler, 1001, false, categoryList, 0);
        } else {
            // 1003 separates a response without the array from a failed request, which is sent as
            // 1002.
            RequestHelper.sendResultMessage(handler, 1003, false, null, 0);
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
