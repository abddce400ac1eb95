/*
 * Shows the points rules in a WebView. If the launching intent carries a DATA extra, that HTML
 * fragment is rendered at once. Otherwise loadScore hides the page, shows a loading view and
 * requests the user's score, with success and error callbacks that are given this activity.
 */
package com.hk515.docclient.set.integral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;

import org.json.JSONObject;

/**
 * 描述：积分说明
 */
public class IntegralInstructionActivity extends BaseActivity {

    WebView webView;
    View loadingView;

    /**
     * Built with this activity when the instance is created, before onCreate.
     */
    Handler handler = new InstructionHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_instruction);
        setPageCode("SZ1620");
        initView();
        Intent intent = getIntent();
        // The extra's presence decides the path: with it no request is made, and without it the
        // score is fetched.
        if (intent.hasExtra("DATA")) {
            loadHtml(intent.getStringExtra("DATA"));
        } else {
            loadScore();
        }
    }

    public void initView() {
        setTitleText("积分说明");
        setRightButtonVisibility(8);
        webView = (WebView) findViewById(R.id.web);
        loadingView = findViewById(R.id.ll_load);
    }

    public void loadHtml(String html) {
        String headerCode = "<html><head><meta http-equiv='Content-Type' content='text/html;charset=utf-8'></head><body>";
        // Wraps the fragment into a full page that declares UTF-8. For example, "<p>a</p>" becomes
        // the header string, then "<p>a</p>", then "</body></html>".
        html = headerCode + html + "</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void loadScore() {
        // Hides the page and shows the loading view while the score request is in flight.
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        HttpHelper.showLoading(this);
        HttpHelper.requestWithErrorHandler(this, new JSONObject(), "Score/GetUserScore",
                new InstructionUserScoreCallback(this), new InstructionUserScoreErrorCallback(this));
    }
}
