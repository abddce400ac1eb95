package com.hk515.docclient.information;

import android.view.View;

/** While the comment box has the focus, the comment button sends. */
class AgendaDetailFocusListener implements View.OnFocusChangeListener {
    final AgendaDetailActivity activity;

    AgendaDetailFocusListener(AgendaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.commentText.setText(hasFocus ? "发送" : "评论");
    }
}
