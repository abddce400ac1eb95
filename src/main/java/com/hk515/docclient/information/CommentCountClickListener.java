package com.hk515.docclient.information;

import android.view.View;

import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/** The comment button: sends the typed comment while the box has the focus, else opens the comments. */
class CommentCountClickListener implements View.OnClickListener {
    final InformationDetailActivity activity;

    CommentCountClickListener(InformationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.commentEdit.hasFocus()) {
            activity.openCommentList();
            return;
        }
        String content = activity.commentEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        HttpHelper.showProgressDialog(activity);
        activity.submitComment(content);
    }
}
