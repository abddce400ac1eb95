package com.hk515.docclient.information;

import android.os.Handler;
import android.os.Message;

import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * Answers of the comment requests (ApiClient), by state: 0 a page added to the list, 3 the first
 * page again (into the screen's own list, which then replaces the shown one), 1 a comment sent,
 * 2 a comment taken back. arg1 is the rows, or -1 with the failure's text in obj.
 */
class CommentListHandler extends Handler {
    final CommentListActivity activity;

    CommentListHandler(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        HttpHelper.dismissProgressDialog(activity);
        if (msg.what == 0 || msg.what == 3) {
            activity.loading = false;
            activity.listView.stopRefresh();
            activity.listView.stopLoadMore();
        }
        if (msg.arg1 < 0) {
            ToastUtils.showToast((String) msg.obj);
            return;
        }
        switch (msg.what) {
            case 3:
                activity.adapter.comments.clear();
                activity.adapter.comments.addAll(activity.comments);
                activity.comments.clear();
                // fall through: the page counts as loaded
            case 0:
                activity.totalLoaded += msg.arg1;
                if (msg.arg1 > 0) {
                    activity.pageNumber++;
                }
                if (msg.arg1 < HttpHelper.PAGE_SIZE) {
                    activity.listView.showNoMore();
                }
                break;
            case 1:
                ToastUtils.showToast("评论成功");
                activity.commentEdit.setText("");
                activity.inputMethodManager.hideSoftInputFromWindow(activity.commentEdit.getApplicationWindowToken(), 0);
                activity.totalLoaded++;
                break;
            case 2:
                ToastUtils.showToast("评论已删除");
                activity.totalLoaded--;
                break;
            default:
                break;
        }
        activity.adapter.notifyDataSetChanged();
        if (activity.adapter.comments.isEmpty()) {
            HttpHelper.showEmptyView(activity);
        } else {
            HttpHelper.showContent(activity);
        }
    }
}
