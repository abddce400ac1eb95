/*
 * Dialog callback for a chat row. On confirm, if input is enabled, it resends the message at the
 * stored adapter position; otherwise it reports disabled input to the activity. Dismissal does
 * nothing.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;
import com.hk515.utils.DialogHelper;

class MessageActionListener implements DialogHelper.ChoiceCallback {

    final BaseChatActivity activity;
    final Object position;

    MessageActionListener(BaseChatActivity activity, Object position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onConfirmed(int checkedItem) {
        if (activity.isInputEnabled()) {
            // position must hold an Integer, or this cast throws.
            ChatMessage msg = (ChatMessage) activity.adapter.getItem((Integer) position);
            activity.resendMessage(msg);
        } else {
            activity.onInputDisabled();
        }
    }

    @Override
    public void onDismissed(int checkedItem) {

    }
}
