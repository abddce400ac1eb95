/*
 * Fills the comment box with a reply prefix naming the tapped comment's doctor and gives the box
 * the focus, so the send button later posts it as ordinary comment text.
 */
package com.hk515.docclient.information;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.CommentModle;

/** A tapped comment starts an answer to its author in the comment box. */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentListActivity activity;

    CommentItemClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof CommentModle) {
            String start = "回复" + ((CommentModle) item).getDoctor().getName() + "：";
            activity.commentEdit.setText(start);
            // The cursor goes after the prefix so that typing continues the reply instead of
            // starting in front of it.
            activity.commentEdit.setSelection(start.length());
            activity.commentEdit.requestFocus();
        }
    }
}
