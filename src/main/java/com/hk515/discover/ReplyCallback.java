/*
 * Adapter that forwards a comment row's user action to the detail activity as its new reply
 * target.
 */
package com.hk515.discover;

class ReplyCallback implements CommentHolder.CommentActionListener {
    final DiscoverDetailActivity activity;

    ReplyCallback(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserAction(String userName, String userId) {
        activity.setReplyTarget(userName, userId);
    }
}
