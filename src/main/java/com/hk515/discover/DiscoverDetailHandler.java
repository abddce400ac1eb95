/*
 * Main-thread message handler for the discover detail page, and it updates the activity's fields
 * and views directly. Message 19 carries the result of posting a comment, 22 the detail data, 231
 * a page of comments, and 235 tells it to load the detail web page. Request callers report success
 * in arg1 and a result object or an error text in obj. Message 22 stores the DiscoverInfo that
 * message 235 and comment posting later read, so the detail must arrive before those.
 */
package com.hk515.discover;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.CommentInfo;
import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.ListViewHeightUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import java.util.List;

/**
 * 发现详情页面UI消息处理器
 */
class DiscoverDetailHandler extends Handler {

    final DiscoverDetailActivity activity;

    DiscoverDetailHandler(DiscoverDetailActivity host) {
        this.activity = host;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Loading indicators are dismissed for every message, before the switch, so any result,
        // even a failed one, ends the spinner.
        RequestHelper.dismissLoadingForLoadLayout(activity);
        RequestHelper.dismissPopLoading();

        switch (msg.what) {
            case 19: // 发表评论结果
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // The new comment is shown only once the adapter exists, which means a comment
                    // list has already been loaded through message 231.
                    if (msg.obj != null && activity.commentAdapter != null) {
                        ToastUtils.showToast("评论发送成功");
                        activity.messageText.setVisibility(View.GONE);

                        CommentInfo commentInfo = (CommentInfo) msg.obj;
                        // New comments are inserted at the top, matching the order of the loaded
                        // list, and the long-press handler is set up again because the list
                        // changed.
                        activity.commentList.add(0, commentInfo);
                        activity.commentAdapter.notifyDataSetChanged();

                        activity.commentEdit.setText("");
                        activity.setupItemLongClick();

                        // The reply draft for the target user is dropped only when the sent text
                        // still contains the reply prefix and both the prefix and the target id
                        // are set.
                        if (!StringUtils.isEmpty(commentInfo.getContent()) && !StringUtils.isEmpty(activity.replyPrefix) &&
                                commentInfo.getContent().contains(activity.replyPrefix) && !StringUtils.isEmpty(activity.replyTargetId)) {
                            activity.draftComments.remove(activity.replyTargetId);
                        }
                    }

                    // commentCount counts comments added locally; message 231 subtracts it so that
                    // these inserted items are not counted as loaded pages.
                    activity.commentCount++;
                    ListViewHeightUtils.adjustHeight(activity.commentListView, activity);
                } else {
                    activity.updateCommentFooter(false, false);

                    if (msg.obj != null) {
                        ToastUtils.showToast((String) msg.obj);
                    }
                }
                break;
            case 22: // 详情结果

                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // Stores the detail so message 235 and comment sending can use it, then
                        // renders the page.
                        activity.discoverInfo = (DiscoverInfo) msg.obj;
                        activity.hasNoDetail = false;
                        activity.displayContent();
                    }
                } else {
                    // On failure the load layout shows an error with a retry button, and the retry
                    // button calls displayContent again.
                    RequestHelper.showLoadingErrorForLoadLayout(activity, new RetryLoadClickListener(this));
                }
                break;
            case 231: // 评论列表结果

                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // The page number moves forward only when a page actually arrived, so a
                        // failed or empty response retries the same page next time.
                        activity.pageNumber = activity.pageNumber + 1;
                        activity.commentList.addAll((List<CommentInfo>) msg.obj);
                    }

                    if (activity.commentList.size() > 0) {
                        activity.messageText.setVisibility(View.GONE);

                        // The footer is chosen by whether the server-loaded count is a multiple of
                        // the page size 20. For example, 35 items with commentCount 0 give 35 % 20
                        // = 15, so updateCommentFooter(true, false) is called. 40 items, or 41
                        // items with one local post, give 0, so updateCommentFooter(false, false)
                        // is called.
                        if ((activity.commentList.size() - activity.commentCount) % 20 != 0) {
                            activity.updateCommentFooter(true, false);
                        } else {
                            activity.updateCommentFooter(false, false);
                        }
                    } else {
                        activity.messageText.setVisibility(View.VISIBLE);
                    }

                    // The first successful page creates the adapter and reveals the comment area
                    // and send bar. Later pages only refresh the adapter, which keeps the one
                    // adapter bound to commentList.
                    if (activity.commentAdapter == null) {
                        activity.commentView.setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.ll_sendcomment).setVisibility(View.VISIBLE);
                        activity.commentAdapter = new CommentAdapter(activity, activity.commentList, activity.callback);
                        activity.commentListView.setAdapter(activity.commentAdapter);
                        activity.setupItemLongClick();
                    } else {
                        activity.commentAdapter.notifyDataSetChanged();
                    }

                    ListViewHeightUtils.adjustHeight(activity.commentListView, activity);
                    LogUtils.logError("list:--" + activity.commentList.size());
                } else {
                    if (msg.obj != null && msg.obj != null) {
                        ToastUtils.showToast((String) msg.obj);
                    }
                }
                break;
            case 235: // 加载详情网页

                // A page with comments closed loads into webView2. Otherwise webView2 is hidden
                // and the secondary web view shows the page. Either way, the URL passes through
                // prepareWebUrl first.
                if (activity.discoverInfo != null) {
                    if (activity.discoverInfo.isIsClosedComment()) {
                        activity.webView2.loadUrl(activity.prepareWebUrl(activity.discoverInfo
                                .getLinkUrl()));
                    } else {
                        activity.webView2.setVisibility(View.GONE);
                        activity.secondaryWebView.setVisibility(View.VISIBLE);
                        activity.secondaryWebView.loadUrl(activity.prepareWebUrl(activity.discoverInfo
                                .getLinkUrl()));
                    }

                }
                break;
        }
    }
}
