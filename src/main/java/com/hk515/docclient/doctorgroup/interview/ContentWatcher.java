/*
 * Caps the question text at maxLength characters and keeps the counter button showing how many
 * remain.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 提问内容：显示还能输入的字数（最多 maxLength 字）
 */
class ContentWatcher implements TextWatcher {
    private final InterviewsQuestionActivity activity;

    ContentWatcher(InterviewsQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Extra text is cut back to the limit; for example, 210 characters against a limit of 200
        // become 200. The delete calls this watcher again, which then finds the length within
        // bounds.
        if (s.length() > activity.maxLength) {
            s.delete(activity.maxLength, s.length());
        }
        // After the cut the count is never negative; for example, 150 of 200 shows 50.
        activity.wordButton.setText(String.valueOf(activity.maxLength - s.length()));
    }
}
