package com.hk515.docclient.information;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;

import org.json.JSONObject;

/**
 * What goes with the document in the reader (MedicalDocument/GetMedicalDocumentAttach): its title
 * and address (the collection keeps the address), whether the doctor has collected it, and its
 * comments, counted in the comment panel when it takes comments. Without an answer the reader
 * shows the document alone.
 */
class AttachListCallback implements Response.Listener<JSONObject> {
    final ReadDocumentActivity activity;

    AttachListCallback(ReadDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            return;
        }
        JSONObject attach = response.optJSONObject(HttpHelper.XDATAS);
        if (TextUtils.isEmpty(activity.document.getTitle())) {
            activity.document.setTitle(attach.optString("Title"));
        }
        activity.collectionUrl = attach.optString("CollectionUrl");
        activity.document.setCommentEnable(attach.optBoolean("IsCommentEnable"));
        activity.commentView.setText(attach.optInt("CommentCount") + "评论");
        activity.attachLayout.setVisibility(activity.document.isCommentEnable() ? View.VISIBLE : View.GONE);
        ReadDocumentClickListener listener = new ReadDocumentClickListener(activity);
        activity.moreButton.setOnClickListener(listener);
        activity.commentView.setOnClickListener(listener);
        activity.commentEdit.setOnClickListener(listener);
        activity.handler.obtainMessage(0, attach.optBoolean("IsCollection") ? 1 : 0, 0).sendToTarget();
    }
}
