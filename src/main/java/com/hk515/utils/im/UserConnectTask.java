/*
 * Runs ImService.initXmpp for the given user on whatever thread executes this task.
 */
package com.hk515.utils.im;

import com.hk515.entity.User;

/**
 * 用户登录后_Im 初始化 Task
 */
class UserConnectTask implements Runnable {
    final ImService service;
    final User user;

    UserConnectTask(ImService service, User user) {
        this.service = service;
        this.user = user;
    }

    public void run() {
        service.initXmpp(this.user);
    }
}
