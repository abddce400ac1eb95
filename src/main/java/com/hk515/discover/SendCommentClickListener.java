/*
 * Send button handler for the comment box. It trims the input, refuses empty text with a toast,
 * and lets only users who pass the experience check post. The comment is tagged with the current
 * topic and posted with message code 19, whose result DiscoverDetailHandler handles.
 */
package com.hk515.discover;

import android.view.View;

import com.hk515.entity.CommentInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

class SendCommentClickListener implements View.OnClickListener {
    final DiscoverDetailActivity activity;

    SendCommentClickListener(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.commentEdit.getText().toString().trim();

        if (StringUtils.isEmpty(content)) {
            ToastUtils.showToast("评论不能为空");
        } else if (AppUtils.checkExperience(activity)) {
            AppUtils.hideSoftInput(activity);
            // The loading popup stays up until the handler processes the result message, which
            // dismisses it for any message.
            RequestHelper.showPopLoading(activity);

            CommentInfo commentInfo = new CommentInfo();     // 提交的评论信息
            commentInfo.setContent(content);

            // discoverInfo must already be set by the detail result, because its id and type
            // identify the topic being commented on.
            commentInfo.setTopicId(activity.discoverInfo.getId());
            commentInfo.setTopicType(activity.discoverInfo.getPridedType());

            // Code 19 must match the case in DiscoverDetailHandler that inserts the new comment
            // and clears the input.
            DiscoverRequests.postComment(activity, activity.handler, commentInfo, 19);
        }
    }
}
