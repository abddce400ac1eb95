/*
 * The enter key on the group name moves to the next step through the same static next that the
 * button uses.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 群名称回车：下一步
 */
class GroupNameEditorActionListener implements TextView.OnEditorActionListener {
    private final CreatePrivateLetterGroupActivity activity;

    GroupNameEditorActionListener(CreatePrivateLetterGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware key sends a down event and then an up event. Only the down event, or the null
        // event of a soft-keyboard action, proceeds, so one press gives one step. Both events are
        // consumed.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        CreateGroupNextClickListener.next(activity);
        return true;
    }
}
