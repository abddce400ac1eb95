/*
 * Lets a signed-in doctor take back one of their own comments. On a long press the comment's
 * doctor id is checked against the current user and a confirm dialog opens. The dialog's first
 * button passes the comment's id and its adapter row to the screen's replyComment.
 */
package com.hk515.docclient.information;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.CommentModle;
import com.hk515.entity.User;
import com.hk515.util.DimenUtil;
import com.hk515.utils.UserManager;

/** A long press on one of the doctor's own comments offers to take it back. */
class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CommentListActivity activity;

    CommentItemLongClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        User user = UserManager.getInstance(activity.getApplicationContext()).getUser();
        // Returning false for rows that are not comments, for no user or for someone else's
        // comment leaves the press unhandled, so no dialog shows.
        if (!(item instanceof CommentModle) || user == null
                || !user.getId().equals(((CommentModle) item).getDoctor().getId())) {
            return false;
        }
        final CommentModle comment = (CommentModle) item;
        // The row is fixed now, when the dialog opens; it is -1 if the comment is not in the
        // adapter's list.
        final int row = activity.adapter.comments.indexOf(comment);
        DimenUtil.showDialog(activity, "确定删除这条评论吗？", new String[]{"删除", "取消"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.replyComment(comment.getId(), row);
                    }
                }, null);
        return true;
    }
}
