/*
 * Shows one notice. initView fills the title, time and content directly from the intent extras and
 * keeps the NoticeID extra. loadDetail then requests the full notice by that id and passes the
 * response to NoticeDetailCallback with this activity.
 */
package com.hk515.docclient.set.notice;

import android.content.Intent;
import android.os.Bundle;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.DimenUtil;
import com.hk515.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：通告详情
 */
public class NoticeDetailActivity extends BaseActivity {

    private String noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_notice_detail);
        setPageCode("SZ2100");
        initView();
    }


    public void initView() {
        setTitleText("通告详细");
        // 4 is the value of View.INVISIBLE.
        setRightButtonVisibility(4);

        Intent intent = getIntent();
        if (intent != null) {
            // Filled before the request, so the screen shows the passed-in text without waiting
            // for the server.
            DimenUtil.setText(this, R.id.txt_title, intent.getStringExtra("NoticeName"));
            DimenUtil.setText(this, R.id.txt_time, intent.getStringExtra("SendTime"));
            DimenUtil.setText(this, R.id.txt_content, intent.getStringExtra("Content"));
            noticeId = intent.getStringExtra("NoticeID");
        }
        loadDetail();
    }

    public void loadDetail() {
        JSONObject json = new JSONObject();

        try {
            // If the NoticeID extra was absent, noticeId is null and put removes the key, which
            // leaves the request body empty.
            json.put("NoticeId", noticeId);
        } catch (JSONException e) {
        }
        HttpHelper.request(this, json, "NoticeService/GetNoticeDetail", new NoticeDetailCallback(
                this));
    }
}
