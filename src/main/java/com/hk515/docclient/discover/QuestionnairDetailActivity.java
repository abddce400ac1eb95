/*
 * Shows one questionnaire in a WebView and requests its detail from
 * SpecialNews/GetQuestionnaireDetail, passing the reply to QuestionnaireDetailCallback. The
 * WebView is set up before initData, which needs it when a QuestionnaireModel arrives under DATA:
 * its URL is loaded at once and its string id is parsed to a long. Without DATA, the id comes from
 * the ID extra with a default of 0, and nothing is loaded into the WebView here.
 */
package com.hk515.docclient.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.QuestionnaireModel;
import com.hk515.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnairDetailActivity extends BaseActivity {
    WebView webView;

    QuestionnaireModel questionnaire;
    private long questionnaireId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnair_detail);
        initWebView();
        initData();
    }

    public void initData() {
        setRightButtonVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent.hasExtra("DATA")) {
            questionnaire = (QuestionnaireModel) intent.getSerializableExtra("DATA");
            webView.loadUrl(questionnaire.getUrl());
            // Long.parseLong throws NumberFormatException if the id string is not a decimal
            // number.
            questionnaireId = Long.parseLong(questionnaire.getId());
        } else {
            questionnaireId = getIntent().getLongExtra("ID", 0);
        }
        // The detail request is sent in both cases, even when the page is already loading.
        loadDetail();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new QuestionnaireWebViewClient(this));
    }

    public void loadDetail() {
        JSONObject object = new JSONObject();
        try {
            object.put("QuestionnaireId", questionnaireId);
        } catch (JSONException e) {
        }
        HttpHelper.postSimpleRequest(this, object, "SpecialNews/GetQuestionnaireDetail",
                new QuestionnaireDetailCallback(this));
    }

}
