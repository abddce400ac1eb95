package com.hk515.utils;

import com.hk515.entity.User;
import com.hk515.utils.chatdb.ConversationDao;

import rx.Observable;
import rx.Subscriber;

class ExperienceCheckCall implements Observable.OnSubscribe {
    final ChatSyncManager parent;
    final User user;

    ExperienceCheckCall(ChatSyncManager parent, User user) {
        this.parent = parent;
        this.user = user;
    }

    @Override
    public void call(Object o) {
        checkExperience((Subscriber) o);
    }

    public void checkExperience(Subscriber<? super Integer> subscriber) {
        // 0 is passed on only when this user has no stored conversations. onCompleted is called
        // in both cases.
        if (ConversationDao.countConversations(user.getId()) == 0) subscriber.onNext(0);
        subscriber.onCompleted();
    }
}
