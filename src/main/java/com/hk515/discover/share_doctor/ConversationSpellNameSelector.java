/*
 * Gives the search controller a conversation's spell name; ShareRecentlyDoctorActivity sets that
 * field to the upper-cased pinyin of the name when it loads conversations.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.Conversation;
import com.hk515.utils.SearchListController;

class ConversationSpellNameSelector implements SearchListController.TextProvider {
    final ShareRecentlyDoctorActivity activity;

    ConversationSpellNameSelector(ShareRecentlyDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchText(Object object) {
        Conversation conversation = (Conversation) object;
        return conversation.getSpellName();
    }
}
