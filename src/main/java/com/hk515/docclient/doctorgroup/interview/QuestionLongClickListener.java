/*
 * Long-press handler for the question list. It asks for confirmation and only then calls the
 * fragment's deleteQuestion with the pressed question.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.InterviewQuestionInfo;

/**
 * 长按一个提问：确认后删除
 */
class QuestionLongClickListener implements AdapterView.OnItemLongClickListener {
    private final DetailListFragment fragment;

    QuestionLongClickListener(DetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row whose item is not an InterviewQuestionInfo, null included, returns false, so
        // that long press is not consumed.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof InterviewQuestionInfo)) {
            return false;
        }
        // Final so the dialog's anonymous listener can capture it.
        final InterviewQuestionInfo question = (InterviewQuestionInfo) item;
        new AlertDialog.Builder(fragment.activity).setMessage("确定删除这个提问吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.deleteQuestion(question);
                    }
                }).setNegativeButton("取消", null).show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
