/*
 * Maps a role number to the current user's conversations with that role, read from the local chat
 * store; it reads the user id through getUser() without a null check.
 */
package com.hk515.group;

import com.hk515.entity.Conversation;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;

import java.util.List;
import rx.functions.Func1;

class GroupIndexConversationsFunc implements Func1<Integer, List<Conversation>>{

    final GroupIndexFragment fragment;

    GroupIndexConversationsFunc(GroupIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<Conversation> call(Integer role) {
        return ConversationDao.getConversationsByRole(UserManager.getInstance().getUser().getId(),
            role.intValue());
    }
}
