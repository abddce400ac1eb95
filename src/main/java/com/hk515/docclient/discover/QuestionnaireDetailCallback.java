package com.hk515.docclient.discover;

import com.android.volley.Response;
import com.hk515.entity.QuestionnaireModel;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The questionnaire's detail arrived (the server counts it read by now): it titles the screen, and
 * opens its page unless the screen came with it (DATA) and opened it already.
 */
class QuestionnaireDetailCallback implements Response.Listener<JSONObject> {
    private final QuestionnairDetailActivity activity;

    QuestionnaireDetailCallback(QuestionnairDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject(HttpHelper.XDATAS);
        if (!response.optBoolean("IsSuccess") || data == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        activity.setTitleText(data.optString("Title"));
        if (activity.questionnaire == null) {
            QuestionnaireModel questionnaire = new QuestionnaireModel();
            questionnaire.setId(data.optString("Id"));
            questionnaire.setTitle(data.optString("Title"));
            questionnaire.setEndTime(data.optString("EndTime"));
            questionnaire.setState(data.optInt("State"));
            questionnaire.setUrl(data.optString("Url"));
            questionnaire.setRead(true);
            activity.questionnaire = questionnaire;
            activity.webView.loadUrl(questionnaire.getUrl());
        }
    }
}
