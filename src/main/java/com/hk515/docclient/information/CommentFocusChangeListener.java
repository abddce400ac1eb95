package com.hk515.docclient.information;

import android.view.View;

/** While the comment box has the focus, the comment button sends; else it shows the comment count. */
class CommentFocusChangeListener implements View.OnFocusChangeListener {
    final InformationDetailActivity activity;

    CommentFocusChangeListener(InformationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.commentCountView.setText(hasFocus ? "发送" : activity.information.getCommentCount() + "评论");
    }
}
