/*
 * Switches the chat input between text and hold-to-talk modes. The current mode is kept in the
 * clicked view's tag, and the tab panel is hidden on every tap.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

import com.hk515.utils.AppUtils;

/**
 * 语音/键盘切换：VOICE 时显示「按住说话」，KEYBOARD 时显示输入框
 */
class VoiceToggleClickListener implements View.OnClickListener {
    private final PrivateLetterChatActivity activity;

    VoiceToggleClickListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tabPanel.setVisibility(View.GONE);
        // Any tag other than VOICE, including no tag yet, takes the else branch. So with no tag
        // the first tap shows the text box and sets VOICE, and the next tap shows the talk button.
        if ("VOICE".equals(v.getTag())) {
            v.setTag("KEYBOARD");
            // The soft keyboard is hidden before the text box is removed from view.
            AppUtils.hideSoftInput(activity);
            activity.inputEditText.setVisibility(View.GONE);
            activity.pressToTalkButton.setVisibility(View.VISIBLE);
        } else {
            v.setTag("VOICE");
            activity.pressToTalkButton.setVisibility(View.GONE);
            activity.inputEditText.setVisibility(View.VISIBLE);
            activity.inputEditText.requestFocus();
        }
    }
}
