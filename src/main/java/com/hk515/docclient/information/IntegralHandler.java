/*
 * Runs with the answer of each points-page request and drives GetIntegralActivity by reading and
 * writing its fields directly. It first closes the progress dialog and treats any negative arg1 as
 * a failure. Otherwise it either builds the question views from activity.questions or reports the
 * reward and closes the page. The questions list must be filled before the load message is sent.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hk515.entity.InformationAnswer;
import com.hk515.entity.InformationQuestion;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * Answers of the points page's requests (ApiRequests): 100 the question arrived, shown with one
 * choice per answer (radio buttons for a single choice, check boxes for several); 101 the answers
 * were taken, the news item hears of it through result code 100. arg1 -1: the failure's text in obj.
 */
class IntegralHandler extends Handler {
    final GetIntegralActivity activity;

    IntegralHandler(GetIntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        HttpHelper.dismissProgressDialog(activity);
        // Failure path: the submit button is made clickable again so the answers can be sent once
        // more, and the message text is shown. Which request failed makes no difference here.
        if (msg.arg1 < 0) {
            activity.submitButton.setClickable(true);
            ToastUtils.showToast((String) msg.obj);
            return;
        }
        // A what that matches neither request code is ignored, after the dialog has already
        // closed.
        if (msg.what == activity.LOAD_REQUEST) {
            showQuestions();
        } else if (msg.what == activity.SUBMIT_REQUEST) {
            ToastUtils.showToast("答题成功，获得" + activity.information.getIntegral() + "积分");
            Intent data = new Intent();
            data.putExtra("IsSuccess", true);
            // The caller reads result code 100 with IsSuccess true; finish() delivers it.
            activity.setResult(100, data);
            activity.finish();
        }
    }

    private void showQuestions() {
        // Clears earlier views so that a second load message does not show the questions twice.
        activity.questionsLayout.removeAllViews();
        for (InformationQuestion question : activity.questions) {
            // Overwritten for each question, so after the loop the activity holds the last
            // question's type.
            activity.questionType = question.getQuestionType();
            TextView title = new TextView(activity);
            title.setText(question.getQuestionsContent());
            title.setTextSize(16);
            activity.questionsLayout.addView(title);
            // One group per question. Each choice carries its answer ID as a tag and the group
            // carries the question ID, so chosen answers can be matched back to their questions.
            RadioGroup group = new RadioGroup(activity);
            for (InformationAnswer answer : question.getInformationAnswerInfo()) {
                // Type 2 gets check boxes; any other type gets radio buttons.
                CompoundButton choice = activity.questionType == 2 ? new CheckBox(activity) : new RadioButton(activity);
                choice.setText(answer.getAnswer());
                choice.setTag(answer.getAnswerID());
                group.addView(choice);
            }
            group.setTag(question.getId());
            activity.questionsLayout.addView(group);
        }
    }
}
