/*
 * Applies the news item's request answers on the main thread. Unless the screen is finishing, the
 * progress dialog closes and a failure shows its text. The item's answer is drawn into the web
 * view with its comment bar and reward button, then a read is recorded. A sent comment clears the
 * box and raises the shown count by one.
 */
package com.hk515.docclient.information;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * Answers of the news item's requests (ApiRequests): what is the request code (0 and 1 the item
 * itself, 4 the read record, 6 a sent comment), arg1 -1 a failure whose text is obj.
 */
class InformationDetailHandler extends Handler {
    final InformationDetailActivity activity;

    InformationDetailHandler(InformationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A finishing screen skips everything, so an answer that arrives late changes no view and
        // shows no toast.
        if (activity.isFinishing()) {
            return;
        }
        HttpHelper.dismissProgressDialog(activity);
        if (msg.arg1 < 0) {
            ToastUtils.showToast((String) msg.obj);
            return;
        }
        switch (msg.what) {
            case 0:
            case 1:
                showInformation();
                // The first showing counts as a read.
                activity.loadScore();
                break;
            case 6:
                ToastUtils.showToast("评论成功");
                activity.commentEdit.setText("");
                activity.commentEdit.clearFocus();
                // The count is raised locally rather than fetched again.
                activity.information.setCommentCount(activity.information.getCommentCount() + 1);
                activity.commentCountView.setText(activity.information.getCommentCount() + "评论");
                break;
            default:
                break;
        }
    }

    private void showInformation() {
        // The title goes in front of the content as a heading, and the page is loaded as UTF-8
        // HTML with no base URL.
        activity.htmlContent = "<h3>" + activity.information.getTitle() + "</h3>" + activity.information.getContent();
        activity.infoWebView.loadDataWithBaseURL(null, activity.htmlContent, "text/html", "utf-8", null);
        // While the box has the focus the button shows the send label, and that label is left in
        // place.
        if (!activity.commentEdit.hasFocus()) {
            activity.commentCountView.setText(activity.information.getCommentCount() + "评论");
        }
        activity.commentLayout.setVisibility(activity.information.isCommentEnable() ? View.VISIBLE : View.GONE);
        // News with a reward (type 2) offers its points once.
        if (activity.information.getPridedType() == 2) {
            activity.scoreButton.setVisibility(View.VISIBLE);
            // If the points were already received, the button shows them as received, turns grey
            // and stops taking taps.
            if (activity.information.isGetScore()) {
                activity.scoreButton.setText("已获取" + activity.information.getIntegral() + "积分");
                activity.scoreButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.l_gray_disable));
                activity.scoreButton.setClickable(false);
            } else {
                activity.scoreButton.setText("答题获取" + activity.information.getIntegral() + "积分");
                activity.scoreButton.setOnClickListener(new ScoreButtonClickListener(activity));
            }
        } else {
            activity.scoreButton.setVisibility(View.GONE);
        }
    }
}
