/*
 * Handles the confirm dialog for a tapped recent conversation: confirming shares the activity's
 * shareInfo to that conversation, and dismissing does nothing.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.Conversation;
import com.hk515.utils.DialogHelper;

class ShareConfirmCallback implements DialogHelper.ChoiceCallback {
    final ShareRecentlyDoctorActivity activity;
    final Conversation conversation;

    ShareConfirmCallback(ShareRecentlyDoctorActivity activity, Conversation conversation) {
        this.activity = activity;
        this.conversation = conversation;
    }

    @Override
    public void onConfirmed(int tag) {
        // activity.shareInfo is read at confirm time, not when the callback was created.
        ShareRecentlyDoctorActivity.shareToConversation(conversation, activity.shareInfo, activity);
    }

    @Override
    public void onDismissed(int tag) {

    }
}
