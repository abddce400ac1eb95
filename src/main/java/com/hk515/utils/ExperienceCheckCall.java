package com.hk515.utils;

import com.hk515.entity.User;
import com.hk515.utils.chatdb.ConversationDao;

class ExperienceCheckCall implements rx.a_2.a {
    final ChatSyncManager parent;
    final User user;

    ExperienceCheckCall(ChatSyncManager parent, User user) {
        this.parent = parent;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        checkExperience((rx.h) o);
    }

    public void checkExperience(rx.h<? super Integer> subscriber) {
        // 0 is passed on only when this user has no stored conversations. subscriber.a() is called
        // in both cases.
        if (ConversationDao.countConversations(user.getId()) == 0) subscriber.a(0);
        subscriber.a();
    }
}
