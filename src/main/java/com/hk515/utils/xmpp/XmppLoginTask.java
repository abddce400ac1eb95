package com.hk515.utils.xmpp;

import com.hk515.entity.User;

/** Logs the user in on the service's executor (XmppService.onStartCommand). */
class XmppLoginTask implements Runnable {
    final XmppService service;
    final User user;

    XmppLoginTask(XmppService service, User user) {
        this.service = service;
        this.user = user;
    }

    @Override
    public void run() {
        service.loginXmpp(user);
    }
}
