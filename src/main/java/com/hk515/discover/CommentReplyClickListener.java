/*
 * Reply button handler for one comment row: it passes the comment's user name and id to the
 * holder's action listener, and does nothing when the holder has no listener.
 */
package com.hk515.discover;

import android.view.View;

import com.hk515.entity.CommentInfo;

/**
 * 评论回复按钮点击监听器
 */
class CommentReplyClickListener implements View.OnClickListener {
    final CommentHolder host;
    final CommentInfo comment;

    CommentReplyClickListener(CommentHolder holder, CommentInfo info) {
        this.host = holder;
        this.comment = info;
    }

    @Override
    public void onClick(View v) {
        if (host.listener != null) {
            host.listener.onUserAction(comment.getUserName(), comment.getUserId());
        }
    }
}
