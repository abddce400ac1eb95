/*
 * Parses a document-list response into DocumentModel entries appended to a caller-owned list, and
 * reports to a Handler by message code. 1001 carries the list, 1003 means nothing came back, and
 * 1002 carries a text on failure. The boolean flag is false on all paths, so receivers have to
 * branch on the code.
 */
package com.hk515.discover;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DocumentModel;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DocumentListCallback implements ResponseCallBack {
    final Handler handler;
    final List documentList;
    final Activity activity;

    DocumentListCallback(Handler handler, List documentList, Activity activity) {
        this.handler = handler;
        this.documentList = documentList;
        this.activity = activity;

    }

    @Override
    public void onSuccess(JSONObject object) {
        JSONArray data = object.optJSONArray("ReturnData");
        LogUtils.logError(object.toString());
        // Checking length() >= 1 means an empty array is treated like a missing one and goes to
        // 1003.
        if (data != null && data.length() >= 1) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jData = data.optJSONObject(i);
                DocumentModel documentModel = new DocumentModel();
                documentModel.setId(jData.optString("MedicalDocumentId"));
                documentModel.setTitle(jData.optString("Title"));
                // The publisher field is filled from "CategoryName", since the response supplies
                // no separate publisher key here.
                documentModel.setPublisher(jData.optString("CategoryName"));
                documentModel.setAuthor(jData.optString("Author"));
                documentModel.setPublishDate(jData.optString("PublishDateTime"));
                documentModel.setDepartmentName(jData
                        .optString("DepartmentNames"));
                // Preview and download both take "FileUrl". The model has two fields, but the
                // response gives one address.
                documentModel.setPreviewUrl(jData.optString("FileUrl"));
                documentModel.setDownloadUrl(jData.optString("FileUrl"));
                documentList.add(documentModel);
            }
            // The whole accumulated list is sent, not just this response's items, because
            // documentList lives across calls.
            RequestHelper.sendResultMessage(handler, 1001, false, documentList, 0);
        } else {
            RequestHelper.sendResultMessage(handler, 1003, false, null, 200);
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        RequestHelper.sendResultMessage(handler, 1002, false,
                StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
