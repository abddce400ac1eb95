/*
 * Long press on a comment row marks that comment as selected, refreshes the list so the row shows
 * the selection, and opens the activity's shared copy popup above the comment text. The popup's
 * dismiss and click listeners are replaced on every long press, so they always act on the comment
 * pressed last.
 */
package com.hk515.discover;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.docclient.R;
import com.hk515.entity.CommentInfo;
import com.hk515.utils.AppUtils;

/**
 * 评论列表条目长按监听器
 */
class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
    final DiscoverDetailActivity activity;

    CommentLongClickListener(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        CommentInfo commentInfo = (CommentInfo) parent.getAdapter().getItem(position);
        commentInfo.setIsSelectText(true);
        activity.commentAdapter.notifyDataSetChanged();

        if (activity.copyPopup != null) {
            View tempView = activity.copyPopup.getContentView();
            // Listeners are rebuilt for each press because the one popup instance is shared by all
            // rows.
            activity.copyPopup.setOnDismissListener(new CommentPopupDismissListener(this, commentInfo));
            tempView.setOnClickListener(new CommentCopyClickListener(this, commentInfo));

            View textView = view.findViewById(R.id.text_comment);

            // The x offset centres a 45 dp span on the text, for example a 300 px wide text at 2x
            // density gives 150 - 90/2 = 105 px; the negative y offset moves the popup up by the
            // text height plus 25 dp, so it sits above the comment.
            activity.copyPopup.showAsDropDown(textView,
                    textView.getMeasuredWidth() / 2
                            - AppUtils.dpToPx(45.0F) / 2,
                    -(textView.getMeasuredHeight() + AppUtils
                            .dpToPx(25.0F)));
        }

        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
