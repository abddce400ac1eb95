/*
 * Gives the search controller a conversation's display name to match against;
 * ShareRecentlyDoctorActivity registers it next to the spell-name provider.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.Conversation;
import com.hk515.utils.SearchListController;

class ConversationNameSelector implements SearchListController.TextProvider {
    final ShareRecentlyDoctorActivity activity;

    ConversationNameSelector(ShareRecentlyDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object object) {
        Conversation conversation = (Conversation) object;
        return conversation.getName();
    }
}
