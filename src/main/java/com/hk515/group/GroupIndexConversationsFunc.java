package com.hk515.group;

import com.hk515.entity.Conversation;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;

import java.util.List;

class GroupIndexConversationsFunc implements rx.b.f<Integer, List<Conversation>>{

    final GroupIndexFragment fragment;

    GroupIndexConversationsFunc(GroupIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<Conversation> a(Integer role) {
        return ConversationDao.getConversationsByRole(UserManager.getInstance().getUser().getId(),
            role.intValue());
    }
}
