/*
 * Every editor action from the input, such as the keyboard's send or enter, goes to
 * MoreButtonClickListener's static send, and returning true marks the action handled.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 软键盘回车：发送
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    private final PrivateLetterChatActivity activity;

    EditorActionListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        MoreButtonClickListener.send(activity);
        return true;
    }
}
