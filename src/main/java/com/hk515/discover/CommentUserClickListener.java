/*
 * Opens the commenter's doctor page when the name or avatar is tapped, and passes the comment's
 * user id as EXTRA_DATA; nothing happens when the holder has no activity.
 */
package com.hk515.discover;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.CommentInfo;
import com.hk515.mine.DoctorPageActivity;

/**
 * 评论用户名称/头像点击监听器
 */
class CommentUserClickListener implements View.OnClickListener {
    final CommentHolder host;
    final CommentInfo comment;

    CommentUserClickListener(CommentHolder holder, CommentInfo info) {
        this.host = holder;
        this.comment = info;
    }

    @Override
    public void onClick(View v) {
        if (host.activity != null) {
            Intent intent = new Intent(host.activity,
                    DoctorPageActivity.class);
            // This is the same EXTRA_DATA key that DeepLinkHandler uses for doctor_home_page
            // links, so both routes open the page the same way.
            intent.putExtra("EXTRA_DATA", comment.getUserId());
            host.activity.startActivity(intent);
        }
    }
}
