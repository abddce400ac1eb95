/*
 * Finds the first RadioGroup among the question views and collects the tags of its checked buttons
 * as answers. It then submits them, together with the trimmed remark and the group's Long tag,
 * through the activity.
 */
package com.hk515.docclient.information;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;

/** The submit button sends the chosen answers of the question with the remark. */
class AnswerSubmitClickListener implements View.OnClickListener {
    final GetIntegralActivity activity;

    AnswerSubmitClickListener(GetIntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both branches after the type check return, so only the first RadioGroup is ever read.
        for (int i = 0; i < activity.questionsLayout.getChildCount(); i++) {
            View child = activity.questionsLayout.getChildAt(i);
            if (!(child instanceof RadioGroup)) {
                continue;
            }
            RadioGroup group = (RadioGroup) child;
            JSONArray answers = new JSONArray();
            for (int j = 0; j < group.getChildCount(); j++) {
                // Each child of the group is cast to CompoundButton, so the group must hold only
                // such buttons.
                CompoundButton choice = (CompoundButton) group.getChildAt(j);
                if (choice.isChecked()) {
                    answers.put(choice.getTag());
                }
            }
            // With nothing checked, the user is prompted and no progress dialog appears.
            if (answers.length() == 0) {
                ToastUtils.showToast("请选择答案");
                return;
            }
            HttpHelper.showProgressDialog(activity);
            // The group's tag must be a Long for this cast.
            activity.submitAnswers(answers, activity.answerEdit.getText().toString().trim(), (Long) group.getTag());
            return;
        }
    }
}
