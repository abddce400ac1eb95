/*
 * Sends the typed message when the soft keyboard's action key is pressed, by delegating to
 * SendMoreClickListener.send with the chat activity.
 */
package com.hk515.docclient.patientservice;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 软键盘回车：发送
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    private final PatientServiceChatActivity activity;

    EditorActionListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        SendMoreClickListener.send(activity);
        // Returning true consumes every editor action, whatever its actionId or event.
        return true;
    }
}
