package com.hk515.docclient.information;

import android.view.View;

import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

/** The send button: a signed-in, certified doctor's comment, which may not be empty, is sent. */
class CommentSendClickListener implements View.OnClickListener {
    final CommentListActivity activity;

    CommentSendClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!UserManager.getInstance(activity.getApplicationContext()).isLogin()) {
            ToastUtils.showToast("请先登录");
            return;
        }
        // verifyState 2: the doctor's certification has passed.
        if (activity.verifyState != 2) {
            ToastUtils.showToast("通过认证的医生才能发表评论");
            return;
        }
        String content = activity.commentEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        activity.sendComment(content);
    }
}
