/*
 * With the comment box focused, the text is checked and sent through ApiClient, and the answer
 * reaches the activity's handler under otherRequestCode. Otherwise the comment list opens.
 */
package com.hk515.docclient.information;

import android.view.View;

import com.hk515.api.ApiClient;
import com.hk515.entity.CommentModle;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;

/** The comment button: sends the typed comment while the box has the focus, else opens the comments. */
class AgendaDetailCommentClickListener implements View.OnClickListener {
    final AgendaDetailActivity activity;

    AgendaDetailCommentClickListener(AgendaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.commentEdit.hasFocus()) {
            activity.openCommentList();
            return;
        }
        String content = activity.commentEdit.getText().toString().trim();
        // The text is trimmed first, so a box holding only spaces counts as empty and nothing is
        // sent.
        if (content.length() == 0) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        ApiClient.sendAgendaComment(activity, activity.handler, new ArrayList<CommentModle>(),
                activity.meeting.getAgendaId(), content, activity.otherRequestCode);
    }
}
