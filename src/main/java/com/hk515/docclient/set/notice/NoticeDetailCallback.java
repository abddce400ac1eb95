/*
 * Parses the GetNoticeDetail answer from raw text and writes the notice's name, send date and
 * content into the detail screen's three text views, replacing what the screen showed before.
 */
package com.hk515.docclient.set.notice;

import com.android.volley.Response;
import com.hk515.docclient.R;
import com.hk515.util.DimenUtil;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of NoticeService/GetNoticeDetail (as text): the notice as the server has it.
 */
class NoticeDetailCallback implements Response.Listener<String> {
    private final NoticeDetailActivity activity;

    NoticeDetailCallback(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String text) {
        JSONObject response;
        try {
            // Text that is not a JSON object ends here with a parse-failure toast, and the views
            // keep what they showed.
            response = new JSONObject(text);
        } catch (JSONException e) {
            ToastUtils.showToast("数据解析失败");
            return;
        }
        JSONObject notice = response.optJSONObject("ReturnData");
        if (!response.optBoolean("IsSuccess") || notice == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // Absent fields arrive as empty strings, so a missing field clears its view rather than
        // leaving it alone.
        DimenUtil.setText(activity, R.id.txt_title, notice.optString("NoticeName"));
        DimenUtil.setText(activity, R.id.txt_time, notice.optString("SendDate"));
        DimenUtil.setText(activity, R.id.txt_content, notice.optString("Content"));
    }
}
